/*
 * AlbumFile subtype marking a path as an image, adding no members.
 */
package cc.evdedor.c1.album

class AlbumImage(absolutePath: String) : AlbumFile(absolutePath) {

}
