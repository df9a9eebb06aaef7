/*
 * Reads and writes AdditionalServicesData by giving each of its five keys its own adapter: one for
 * a single TariffProfile, list adapters for limits and profiles, a string adapter and one for
 * PhoneNumberStatus. fromJson fills nullable locals in any key order and checks only msisdnInfo,
 * which must be present and non-null. The other four fields accept absence or null. toJson writes
 * all five keys and maps the status property back to msisdnInfo.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdditionalServicesResponse_AdditionalServicesDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdditionalServicesResponse.AdditionalServicesData>() {
  /**
   * The option order fixes the branch numbers in fromJson, so msisdnInfo is position 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentProfile", "limits",
      "profiles", "subscriberIdentity", "msisdnInfo")

  private val tariffProfileAdapter: JsonAdapter<TariffProfile?> =
      moshi.adapter(TariffProfile::class.java, emptySet(), "currentProfile")

  private val limitListAdapter: JsonAdapter<List<AdditionalServicesResponse.AdditionalServicesData.Limit>?>
      =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AdditionalServicesResponse.AdditionalServicesData.Limit::class.java), emptySet(), "limits")

  private val profileListAdapter: JsonAdapter<List<TariffProfile>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TariffProfile::class.java), emptySet(),
      "profiles")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "subscriberIdentity")

  /**
   * Its result is checked in fromJson, where a JSON null under msisdnInfo is rejected rather than
   * stored.
   */
  private val phoneNumberStatusAdapter: JsonAdapter<PhoneNumberStatus> =
      moshi.adapter(PhoneNumberStatus::class.java, emptySet(), "status")

  public override fun fromJson(reader: JsonReader):
      AdditionalServicesResponse.AdditionalServicesData {
    var currentProfile: TariffProfile? = null
    var limits: List<AdditionalServicesResponse.AdditionalServicesData.Limit>? = null
    var profiles: List<TariffProfile>? = null
    var subscriberIdentity: String? = null
    var status: PhoneNumberStatus? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentProfile = tariffProfileAdapter.fromJson(reader)

        1 -> limits = limitListAdapter.fromJson(reader)

        2 -> profiles = profileListAdapter.fromJson(reader)

        3 -> subscriberIdentity = stringAdapter.fromJson(reader)

        4 -> {
          // Rejects an explicit null at once. A repeated msisdnInfo key simply overwrites the
          // earlier status.
          status = phoneNumberStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "msisdnInfo", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // status falls back to a missing-property error when msisdnInfo never appeared. For example,
    // the input {"limits":[]} fails here after endObject. currentProfile is a var in the model, so
    // the returned object's profile can be replaced later.
    return AdditionalServicesResponse.AdditionalServicesData(currentProfile, limits, profiles,
        subscriberIdentity, status ?: throw Util.missingProperty("status", "msisdnInfo", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: AdditionalServicesResponse.AdditionalServicesData?) {

    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentProfile")
    tariffProfileAdapter.toJson(writer, value.currentProfile)
    writer.name("limits")
    limitListAdapter.toJson(writer, value.limits)
    writer.name("profiles")
    profileListAdapter.toJson(writer, value.profiles)
    writer.name("subscriberIdentity")
    stringAdapter.toJson(writer, value.subscriberIdentity)
    writer.name("msisdnInfo")
    // Written under the JSON key msisdnInfo, not the property name status, so the output can be
    // read back by fromJson.
    phoneNumberStatusAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(AdditionalServicesResponse.AdditionalServicesData)"
}
