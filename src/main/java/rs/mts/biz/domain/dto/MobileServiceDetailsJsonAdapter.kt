/*
 * Reads and writes MobileServiceDetails as a JSON object, using field adapters that are fetched
 * once from the supplied Moshi when this adapter is built. fromJson walks the object's names,
 * matches each one by index against a fixed options table, and collects the values in locals. It
 * builds the data class only after the object is closed. toJson writes the same eight keys in a
 * fixed order. Only msisdnInfo is mandatory; the other fields stay null when absent.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class MobileServiceDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileServiceDetails>() {
  /**
   * selectName returns a name's position in this list, so the order here must match the numbered
   * branches in fromJson: averageAddonsUsages is 0 and msisdnInfo is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("averageAddonsUsages",
      "averageServiceUsages", "balance", "billingAccountId", "contractEndDate", "serviceName",
      "subscriberIdentity", "msisdnInfo")

  private val nullableListOfAddOnsAdapter: JsonAdapter<List<MobileServiceDetails.AddOns>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MobileServiceDetails.AddOns::class.java), emptySet(), "averageAddonsUsages")

  private val nullableListOfResourcesAdapter: JsonAdapter<List<MobileServiceDetails.Resources>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MobileServiceDetails.Resources::class.java), emptySet(), "averageServiceUsages")

  private val nullableBalanceAdapter: JsonAdapter<MobileServiceDetails.Balance?> =
      moshi.adapter(MobileServiceDetails.Balance::class.java, emptySet(), "balance")

  /**
   * One string adapter serves billingAccountId, serviceName and subscriberIdentity.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "billingAccountId")

  /**
   * Moshi's built-in adapters do not cover Date, so the supplied Moshi must have one registered,
   * or this lookup fails when the adapter is constructed.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "contractEndDate")

  private val phoneNumberStatusAdapter: JsonAdapter<PhoneNumberStatus> =
      moshi.adapter(PhoneNumberStatus::class.java, emptySet(), "status")

  override fun fromJson(reader: JsonReader): MobileServiceDetails {
    var averageAddonsUsages: List<MobileServiceDetails.AddOns>? = null
    var averageServiceUsages: List<MobileServiceDetails.Resources>? = null
    var balance: MobileServiceDetails.Balance? = null
    var billingAccountId: String? = null
    var contractEndDate: Date? = null
    var serviceName: String? = null
    var subscriberIdentity: String? = null
    // Kept nullable while parsing so that a missing msisdnInfo can be detected after the loop.
    var status: PhoneNumberStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          averageAddonsUsages = nullableListOfAddOnsAdapter.fromJson(reader)
                  }
        1 -> {
          averageServiceUsages = nullableListOfResourcesAdapter.fromJson(reader)
                  }
        2 -> {
          balance = nullableBalanceAdapter.fromJson(reader)
                  }
        3 -> {
          billingAccountId = nullableStringAdapter.fromJson(reader)
                  }
        4 -> {
          contractEndDate = nullableDateAdapter.fromJson(reader)
                  }
        5 -> {
          serviceName = nullableStringAdapter.fromJson(reader)
                  }
        6 -> {
          subscriberIdentity = nullableStringAdapter.fromJson(reader)
                  }
        7 -> {
          // A present msisdnInfo whose adapter returns null fails here rather than at
          // construction.
          status = phoneNumberStatusAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("status", "msisdnInfo", reader)
                  }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value of the unknown key, including nested arrays or
          // objects, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object holding only msisdnInfo yields an instance with the other seven fields null. An
    // object without msisdnInfo throws through missingProperty here.
    return MobileServiceDetails(
        averageAddonsUsages = averageAddonsUsages,
        averageServiceUsages = averageServiceUsages,
        balance = balance,
        billingAccountId = billingAccountId,
        contractEndDate = contractEndDate,
        serviceName = serviceName,
        subscriberIdentity = subscriberIdentity, status = status ?:
        throw Util.missingProperty("status", "msisdnInfo", reader)
          )
  }

  override fun toJson(writer: JsonWriter, value: MobileServiceDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
    // Keys are written in declaration order, and null fields are still handed to their adapters;
    // how a null appears in the output is then up to those adapters and the writer.
    writer.beginObject()
    writer.name("averageAddonsUsages")
    nullableListOfAddOnsAdapter.toJson(writer, value.averageAddonsUsages)
    writer.name("averageServiceUsages")
    nullableListOfResourcesAdapter.toJson(writer, value.averageServiceUsages)
    writer.name("balance")
    nullableBalanceAdapter.toJson(writer, value.balance)
    writer.name("billingAccountId")
    nullableStringAdapter.toJson(writer, value.billingAccountId)
    writer.name("contractEndDate")
    nullableDateAdapter.toJson(writer, value.contractEndDate)
    writer.name("serviceName")
    nullableStringAdapter.toJson(writer, value.serviceName)
    writer.name("subscriberIdentity")
    nullableStringAdapter.toJson(writer, value.subscriberIdentity)
    writer.name("msisdnInfo")
    phoneNumberStatusAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MobileServiceDetails)"
}
