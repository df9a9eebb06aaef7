/*
 * Describes a category node with nullable text fields and an optional list of child categories of
 * the same type, so categories form a tree of any depth.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class Category(
  @Json(name = "id")
  public var id: String?,
  @Json(name = "lastModified")
  public var lastModified: String?,
  @Json(name = "name")
  public var name: String?,
  @Json(name = "subcategories")
  public var subcategories: List<Category>?,
  @Json(name = "url")
  public var url: String?,
  @Json(name = "link")
  public var link: String?,
) {
}
