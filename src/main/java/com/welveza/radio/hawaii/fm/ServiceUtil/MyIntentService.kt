/*
 * WorkManager job that replays a stored server request. It reads the serialized request from its
 * input data and cleans it into plain JSON. It then parses that with Gson into a RequestObject and
 * sends it through RequestHelper. The job succeeds only when a non-empty response comes back that
 * is not the connection-error string.
 */
package com.welveza.radio.hawaii.fm.ServiceUtil

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.RequestObject
import com.welveza.radio.hawaii.fm.Utility.Utility
import com.google.gson.Gson
import unnamed.RequestHelper

class MyIntentService(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val TAG = MyIntentService::class.java.name
    override fun doWork(): Result {
        Utility.Logger(TAG, "Setting : Working")
        val data = inputData
        val value =
            data.getString(Constant.IntentExtras.requestObjectKey!!)
                ?.replace("RequestObject", "")
        var oValues: String? = value
        val indexValue = value?.substring(0, 1)
        // Strip surrounding quotes from the stored JSON
        if (indexValue == "\"") {
            oValues = value!!.substring(1, value.length - 1)
        }
        val gson = Gson()
        val ro: RequestObject? = gson.fromJson(oValues, RequestObject::class.java)
        val ServerResponse: String? =
            RequestHelper.execute(ro?.serverUrl, ro?.json, ro?.requestType)
        Utility.Logger(TAG, "JSON = " + ro?.json)
        // Both bad outcomes return failure rather than retry, so WorkManager marks the job failed
        // and does not reschedule it.
        return if (Utility.isEmptyString(ServerResponse)) {
            Result.failure()
        } else if (ServerResponse.equals(Constant.ErrorStrings.connectionError, ignoreCase = true)) {
            Result.failure()
        } else {
            Result.success()
        }
    }
}
