/*
 * Loads mobile services one page at a time through the self-care API and posts progress, success
 * or error states to a LiveData that the caller must assign first. changeQuery clears the loaded
 * list and the page, then starts a load. Each load cancels the load job before it, and a cancelled
 * job reports no error.
 */
package app.mobileservice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import rs.mts.biz.domain.dto.MobileService
import rs.mts.biz.domain.dto.MobileServiceResponse
import java.util.ArrayList

class MobileServiceViewModel : ViewModel() {
    var serviceLiveData: MutableLiveData<Resource<MobileServiceResponse>>? = null

    @JvmField var query: String? = null
    var page = 0
    var services: List<MobileService> = ArrayList()

    @JvmField var searchJob: Job? = null
    var loadJob: Job? = null

    fun loadMobileServiceData() {
        // Nothing loads until serviceLiveData has been assigned.
        val data = serviceLiveData ?: return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // Only the first page shows progress. Later pages load without it.
                if (page == 0) data.value = Resource.Progress(true)
                val response = ApiClient.selfCareApi
                        .searchMobileServices(query, page, 20)
                if (page == 0) data.value = Resource.Progress(false)
                if (response != null) {
                    // Append the new page to the services loaded so far
                    val list = ArrayList<MobileService>()
                    // With 20 services held and 20 new results, services and response.results both
                    // become the same 40-item list, so observers receive the whole list so far.
                    list.addAll(services)
                    list.addAll(response.results ?: ArrayList())
                    services = list
                    response.results = list
                    data.value = Resource.Success(response)
                } else {
                    data.value = Resource.Error(1, null, null)
                }
            } catch (e: Exception) {
                // ensureActive rethrows when this job was cancelled, so a load replaced by a newer
                // one posts no error.
                ensureActive()
                if (page == 0) data.value = Resource.Progress(false)
                data.value = Resource.Error(2, e, null)
            }
        }
    }

    fun changeQuery(value: String?) {
        // Numbers typed with the leading "0" are searched without it
        query = value?.let { v ->
            if (v.length > 2 && v.startsWith("06"))
                v.substring(1)
            else
                v
        }
        // The list and page must be reset before loading, or the new query's results would be
        // appended to the old ones.
        services = ArrayList()
        page = 0
        loadMobileServiceData()
    }

    override fun onCleared() {
        searchJob?.cancel()
        loadJob?.cancel()
    }
}
