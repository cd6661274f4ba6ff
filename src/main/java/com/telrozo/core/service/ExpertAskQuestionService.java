/*
 * Posts an ask-the-expert question to a server and reports the outcome on the default EventBus.
 * onHandleIntent runs on the IntentService worker thread. It reads five string extras from the
 * intent, sends them as a URL-encoded form POST, and parses the JSON reply into a map. A submit
 * event is posted only when the reply's "result" is 1. Any other value, a missing result, or any
 * exception leads to a failed event.
 */
package com.telrozo.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.telrozo.core.event.ExpertAskQuestionFailedEvent;
import com.telrozo.core.event.ExpertAskQuestionSubmitEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.greenrobot.eventbus.EventBus;

import rugby.league.live.R;

import timber.log.Timber;

public class ExpertAskQuestionService extends IntentService {

    public ExpertAskQuestionService() {
        super(ExpertAskQuestionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // The endpoint is the base_url_string resource followed by a fixed relative path.
            HttpPost httppost = new HttpPost(getResources().getString(R.string.base_url_string)
                    + "generate/m/asktheexpert/1/question_post.php");

            // The form field names differ from the intent extra keys; for example, the extra
            // "expert_id" is sent as "expertID".
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("name", intent.getStringExtra("expert_name")));
            pairs.add(new BasicNameValuePair("email", intent.getStringExtra("expert_email")));
            pairs.add(new BasicNameValuePair("location", intent.getStringExtra("expert_location")));
            pairs.add(new BasicNameValuePair("question", intent.getStringExtra("expert_question")));
            pairs.add(new BasicNameValuePair("expertID", intent.getStringExtra("expert_id")));
            httppost.setEntity(new UrlEncodedFormEntity(pairs));

            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();

            ObjectMapper mapper = new ObjectMapper();

            HashMap<String, Object> parsedJSON = mapper.readValue(is, HashMap.class);

            Integer result = null;
            if (parsedJSON != null) {
                // Jackson maps a small JSON integer to Integer. A non-integer value makes this
                // cast throw ClassCastException, which the catch below reports as a failure.
                result = (Integer) parsedJSON.get("result");
            }

            // The null check must come first, because result == 1 unboxes the Integer. A null
            // result counts as a failure.
            EventBus.getDefault().post((result != null && result == 1)
                    ? new ExpertAskQuestionSubmitEvent()
                    : new ExpertAskQuestionFailedEvent());

        } catch (Exception e) {
            // Network, parsing and cast errors all end here: they are logged and turned into the
            // same failed event a bad result would give.
            Timber.e(e, "Can't submit expert question");
            EventBus.getDefault().post(new ExpertAskQuestionFailedEvent());
        }
    }
}
