package api

import okhttp3.ResponseBody

/** The body of an error answer, as Retrofit's errorBody() gives it. */
typealias ApiError = ResponseBody

/** The whole body as text; it can be read once. */
fun ApiError.rawBody(): String = string()
