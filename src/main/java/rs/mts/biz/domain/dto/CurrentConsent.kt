/*
 * Holds one consent record of three nullable strings. It can be built from JSON through Moshi and
 * passed between Android components as a Parcelable. writeToParcel and createFromParcel must keep
 * the same field order: code, then given date, then withdrawn date.
 */
package rs.mts.biz.domain.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class CurrentConsent(
  @Json(name = "code")
  public val code: String?,
  @Json(name = "consentGivenDate")
  public val consentGivenDate: String?,
  @Json(name = "consentWithdrawnDate")
  public val consentWithdrawnDate: String?,
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(code)
    out.writeString(consentGivenDate)
    out.writeString(consentWithdrawnDate)
  }

  public class ParcelCreator : Parcelable.Creator<CurrentConsent> {
    override fun createFromParcel(parcel: Parcel): CurrentConsent = CurrentConsent(
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun newArray(size: Int): Array<CurrentConsent?> = arrayOfNulls(size)
  }

  public companion object {
    @JvmField
    public final val CREATOR: Parcelable.Creator<CurrentConsent> = ParcelCreator()
  }
}
