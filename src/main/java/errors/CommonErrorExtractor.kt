package errors

import api.ApiError
import api.rawBody
import org.json.JSONObject

class CommonErrorExtractor(private val errorBody: ApiError?) {

    suspend fun extract(): String? {

        // Reads the message of the first entry in the body's "errors" array
        var converted: String? = null
        // A non-JSON body or other parse failure leaves the result null rather than throwing.
        try {
            if (errorBody != null) {
                val body = errorBody.rawBody()
                if (body.isNotEmpty()) {
                    JSONObject(body).optJSONArray("errors")?.let {
                        val elements = it
                        if (elements.length() > 0) {
                            // Null when the first element is not an object; an empty string when
                            // it lacks "message".
                            converted = elements.optJSONObject(0)?.optString("message")
                        }
                    }
                }
            }

        } catch (_: Exception) {
            // Ignore errors while parsing the error body
        }

        return converted
    }
}
