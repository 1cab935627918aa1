// Stand-in for the file download library (FileLoader). Not the real library: downloads with OkHttp
// on a background thread into <storage>/<directory>/<last URL path segment> and calls back on the
// main thread. Directory type 4 is the external storage root; other types use the app's files dir.
package com.krishna.fileloader

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import java.io.File
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class FileLoader private constructor(private val context: Context) {
    private var url: String? = null
    private var force = false
    private var directory = ""
    private var directoryType = 0

    fun load(url: String?, force: Boolean) = apply {
        this.url = url
        this.force = force
    }

    fun fromDirectory(directory: String, directoryType: Int) = apply {
        this.directory = directory
        this.directoryType = directoryType
    }

    fun asFile(listener: FileRequestListener<in File>) {
        val request = FileLoadRequest()
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val file = fetch()
                main.post { listener.onLoad(request, FileResponse(file)) }
            } catch (t: Throwable) {
                main.post { listener.onError(request, t) }
            }
        }.start()
    }

    private fun fetch(): File {
        val httpUrl = HttpUrl.get(url ?: throw IOException("No URL"))
        val root = if (directoryType == 4) Environment.getExternalStorageDirectory()
        else context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(File(root, directory), httpUrl.pathSegments().last())
        if (file.exists() && !force) return file
        file.parentFile?.mkdirs()
        client.newCall(Request.Builder().url(httpUrl).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code() + " for " + httpUrl)
            response.body()!!.byteStream().use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
        return file
    }

    companion object {
        private val client = OkHttpClient()

        @JvmStatic
        fun with(context: Context) = FileLoader(context.applicationContext)
    }
}
