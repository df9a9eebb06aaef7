/*
 * Describes a tariff profile with its core and additional service lists, each entry an
 * AdditionalService, for JSON mapping with Moshi and transfer as an Android Parcel. Each class
 * writes its fields to the parcel in constructor order, and its CREATOR reads them back by
 * position in that same order, so the two must be changed together. The profile hands each list
 * element to AdditionalService's own parcel methods.
 */
package rs.mts.biz.domain.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TariffProfile(
    @Json(name = "code") var code: String?,
    @Json(name = "coreServices") var coreServices: List<AdditionalService>?,
    @Json(name = "additionalServices") var additionalServices: List<AdditionalService>?,
    @Json(name = "displayName") var displayName: String?,
    @Json(name = "order") var order: Int,
) : Parcelable {

    @JsonClass(generateAdapter = true)
    data class AdditionalService(
        @Json(name = "code") var code: String?,
        @Json(name = "displayName") var displayName: String?,
        @Json(name = "order") var order: Int,
        @Json(name = "status") var status: String?,
        @Json(name = "dependsOn") var dependsOn: String?,
    ) : Parcelable {

        /**
         * Exact, case-sensitive match on two status strings; a null or any other status gives
         * false. As a computed getter, it is neither parcelled nor a constructor property.
         */
        val isActive: Boolean
            get() = status == "Active" || status == "Active disabled"

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            parcel.writeString(displayName)
            parcel.writeInt(order)
            parcel.writeString(status)
            parcel.writeString(dependsOn)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdditionalService> {
            override fun createFromParcel(parcel: Parcel): AdditionalService {
                // The positional arguments must match writeToParcel: code, displayName, order,
                // status, dependsOn.
                return AdditionalService(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<AdditionalService?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // writeTypedList records a null list as -1, which createTypedArrayList reads back as null,
        // so null and empty lists stay distinct.
        parcel.writeTypedList(coreServices)
        parcel.writeTypedList(additionalServices)
        parcel.writeString(displayName)
        parcel.writeInt(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TariffProfile> {
        override fun createFromParcel(parcel: Parcel): TariffProfile {
            return TariffProfile(
                parcel.readString(),
                parcel.createTypedArrayList(AdditionalService.CREATOR),
                parcel.createTypedArrayList(AdditionalService.CREATOR),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TariffProfile?> {
            return arrayOfNulls(size)
        }
    }
}
