// Stand-in for the file download library's result (FileLoader). Not the real library: holds the file.
package com.krishna.fileloader.pojo

class FileResponse<out T>(val body: T)
