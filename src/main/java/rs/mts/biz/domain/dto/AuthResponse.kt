/*
 * Holds the five fields of a token response; every field is a nullable string, so expires_in is
 * kept as text rather than as a number.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class AuthResponse(
  @Json(name = "access_token")
  public var accessToken: String?,
  @Json(name = "expires_in")
  public var expiresIn: String?,
  @Json(name = "refresh_token")
  public var refreshToken: String?,
  @Json(name = "scope")
  public var scope: String?,
  @Json(name = "token_type")
  public var tokenType: String?,
) {
}
