/*
 * Plain holder for two integer version numbers, both 0 until set after construction.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class AppVersion {
  @field:Json(name = "latestVersion")
  public var latestVersion: Int = 0

  @field:Json(name = "requiredVersion")
  public var requiredVersion: Int = 0
}
