// Stand-in for the file download library's request handle (FileLoader). Not the real library:
// callers only receive it as a parameter.
package com.krishna.fileloader.request

class FileLoadRequest
