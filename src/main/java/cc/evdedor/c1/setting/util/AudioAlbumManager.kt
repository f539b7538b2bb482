/*
 * Holds process-wide album state and the stream pipelines that fill or use it, all as companion
 * members sharing one repository. getAllAlbums loads the album list, then requests every profile
 * concurrently and records the results in the shared collections. downloadCustomAlbum saves a
 * customized package to a fixed zip file, and uploadAlbumToDevice sends a package file to the
 * device as multipart form data. The collections are plain mutable fields that any caller can read
 * or replace.
 */
package cc.evdedor.c1.setting.util

import android.content.Context
import android.util.Log

import cc.evdedor.base.util.FileUtil
import cc.evdedor.c1.FileHelper
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.net.ProgressRequestBody
import cc.evdedor.c1.rx.BaseObservables
import cc.evdedor.c1.setting.bean.AudioAlbumCustomData
import cc.evdedor.c1.setting.bean.AudioAlbumData
import cc.evdedor.c1.setting.bean.AudioAlbumProfileData

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import javax.inject.Singleton

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Singleton
class AudioAlbumManager {

    companion object {

        private const val TAG = "AudioAlbumRepository"
        private val repository = AudioAlbumRepository()

        /**
         * Refilled by getAllAlbums: albums holds the raw list, and albumsProfiles holds every
         * profile that arrived, including one whose key lookup then failed, because it is added
         * before that lookup.
         */
        var albums = ArrayList<AudioAlbumData>()
        var albumsProfiles = ArrayList<AudioAlbumProfileData>()

        //已经选中的相册
        var selectedAlbum: AudioAlbumData? = null

        /**
         * Maps an album key to its profile; getAllAlbums adds entries but does not clear it, so
         * keys from earlier loads remain.
         */
        var albumsProfileMap = HashMap<String,AudioAlbumProfileData>()

        var customFields = HashMap<String,String>()

        /**
         * The result follows completion order, not album order, because flatMap merges the profile
         * requests as they finish; a failure of the list request ends the Single in error, while a
         * failed profile loses only its own album.
         */
        fun getAllAlbums(): Single<List<AudioAlbumProfileData>> {
            return repository.getAudioAlbums()
                .flatMap {
                    // Both lists are reset before refilling so repeated calls do not pile up
                    // duplicates.
                    albums.clear()
                    albumsProfiles.clear()
                    albums.addAll(it)
                    Flowable.fromIterable(it)
                        .flatMap {
                            repository.getAlbumProfile(it.id)
                                .map {
                                    albumsProfiles.add(it.data)
                                    // A profile whose album or key is null throws here and is
                                    // turned into the empty placeholder below, for that album
                                    // alone.
                                    albumsProfileMap[it.data.album!!.key!!] = it.data
                                    it.data
                                }
                                .onErrorReturn {
                                    Log.e(TAG, "getAllAlbums: ${it.message}")
                                    AudioAlbumProfileData()
                                }
                        }
                }
                .filter {
                    // Keeps only profiles with a non-null album, which removes any placeholder
                    // left with a null album.
                    it.album != null
                }
                .toList().subscribeOn(io.reactivex.schedulers.Schedulers.io())

        }

        fun customAlbumFile(context: Context): File {
            val dir = FileHelper.customAudioAlbumDir(context)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Every download targets this same path inside the custom album directory.
            return File(dir, "customAlbum.zip")
        }

        /**
         * Emits the Boolean from saving the streamed body to customAlbumFile; a non-2xx response
         * raises an error such as "code: 404", and a missing body yields null, which RxJava 2's
         * map rejects, so that case also ends in an error.
         */
        fun downloadCustomAlbum(
            context: Context,
            customData: AudioAlbumCustomData
        ): Flowable<Boolean> {
            return repository.customAlbum(customData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map {
                    Log.e(TAG, "downloadCustomAlbum: ${it.code()}")
                    if (!it.isSuccessful) {
                        error("code: ${it.code()}")
                    }
                    it.body()?.byteStream()
                }
                .map {
                    Log.e(TAG, "downloadCustomAlbum  success")
                    FileUtil.saveInputSteamToFile(it, customAlbumFile(context).absolutePath)
                }
        }

        //上传相册数据包到硬件
        fun uploadAlbumToDevice(context: Context, filepath: String, listener: ProgressRequestBody.ProgressListener?): Flowable<HttpResponse<Any>> {
            // No scheduler is chosen here, so the subscriber decides where the request runs; the
            // file body is wrapped in ProgressRequestBody with the given listener, which may be
            // null.
            val requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    File(filepath)
            )
            val fileBody: RequestBody = ProgressRequestBody(requestFile, listener)
            // The name is URL-encoded as UTF-8, so "my album.zip" is sent as "my+album.zip"; if
            // encoding throws, the raw name is kept.
            var filename = FileUtil.getSimpleFileName(filepath)
            try {
                filename = URLEncoder.encode(filename, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            }
            // The file goes out under the form field "package".
            val requestBody: MultipartBody.Part = MultipartBody.Part.createFormData("package", filename, fileBody)
            return repository.uploadAlbumToDevice(context, requestBody)
        }

        fun sendCountDown(countDown: Long): Observable<Long> {
            return BaseObservables.sendCountDown(countDown)
        }
    }

}
