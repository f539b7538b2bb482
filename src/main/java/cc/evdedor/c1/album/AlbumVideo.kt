/*
 * AlbumFile subtype marking a path as a video, adding no members.
 */
package cc.evdedor.c1.album

class AlbumVideo(absolutePath: String) : AlbumFile(absolutePath) {

}
