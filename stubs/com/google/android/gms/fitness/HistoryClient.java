// Stand-in for play-services-fitness's HistoryClient (not served here). Google Fit can't be reached,
// so insertData keeps what it was given, per application, where a run can read it back with
// getInsertedDataSets(). Without an account the insert fails with SIGN_IN_REQUIRED, as Fit's would.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HistoryClient {
    private static final Map<Context, List<DataSet>> inserted = new WeakHashMap<>();

    private final Context appContext;
    private final GoogleSignInAccount account;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.appContext = context.getApplicationContext();
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        synchronized (inserted) {
            List<DataSet> list = inserted.get(appContext);
            if (list == null) {
                list = new ArrayList<>();
                inserted.put(appContext, list);
            }
            list.add(dataSet);
        }
        return Tasks.forResult(null);
    }

    /** Stand-in only: every data set this application inserted, oldest first. */
    public List<DataSet> getInsertedDataSets() {
        synchronized (inserted) {
            List<DataSet> list = inserted.get(appContext);
            return list == null ? Collections.<DataSet>emptyList() : new ArrayList<>(list);
        }
    }
}
