/*
 * Models one privacy-policy consent entry that Moshi builds from JSON and that Android can pass
 * between components as a Parcel. writeToParcel and CREATOR.createFromParcel must stay in
 * lockstep: each handles the same fields in the same order, with int flags marking whether the
 * nullable currentConsent and required values are present.
 */
package rs.mts.biz.domain.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PrivacyPolicyConsent (
    @Json(name = "currentConsent") val currentConsent: CurrentConsent?,
    @Json(name = "description") val description: String,
    @Json(name = "id") val id: String,
    @Json(name = "required") val required: Boolean? = false,
    @Json(name = "version") val version: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 marks whether the nullable value follows
        if (currentConsent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            currentConsent.writeToParcel(parcel, flags)
        }
        parcel.writeString(description)
        parcel.writeString(id)
        // When required is present it takes two ints: null writes 0, true writes 1 then 1, and
        // false writes 1 then 0.
        if (required == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (required) 1 else 0)
        }
        parcel.writeInt(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivacyPolicyConsent> {
        override fun createFromParcel(parcel: Parcel): PrivacyPolicyConsent {
            // Arguments are evaluated top to bottom, mirroring writeToParcel's order; a null
            // string at description or id makes the !! throw.
            return PrivacyPolicyConsent(
                currentConsent = if (parcel.readInt() == 0) null else CurrentConsent.CREATOR.createFromParcel(parcel),
                description = parcel.readString()!!,
                id = parcel.readString()!!,
                required = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                version = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PrivacyPolicyConsent?> {
            return arrayOfNulls(size)
        }
    }
}
