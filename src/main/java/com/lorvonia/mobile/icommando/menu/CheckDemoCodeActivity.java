/*
 * Lets the user enter a demo code, checks it against a remote service, and sets a result before
 * finishing. The OK click reads the code and passes it, with a Handler made on the UI thread, to
 * performAuthorization. That method shows a progress dialog and runs the HTTP check on a new
 * thread. The text inside the reply's value tags is mapped to a ResponseCode. On success a usage
 * mail is sent on a further thread and the activity finishes with RESPONSE 0; any other code shows
 * its message on screen. Pressing back finishes with RESPONSE 7 instead.
 */
package com.lorvonia.mobile.icommando.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvonia.mobile.email.FeedbackMailMessage;
import com.lorvonia.mobile.email.httpclient.HttpMailService;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;

import java.io.ByteArrayOutputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CheckDemoCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_code);

        Button ok = (Button) findViewById(R.id.DemoOkButton);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final TextView error = (TextView) findViewById(R.id.DemoError);
                // Clears any message left by an earlier failed attempt before the new check
                // starts.
                error.setText("");

                EditText et = (EditText) findViewById(R.id.DemoCodeEdit);
                // Passed on exactly as typed, empty text included; the server reply decides
                // whether it is valid.
                final String code = et.getText().toString();


                // Created here on the UI thread, so runnables posted to it from the worker thread
                // run on the UI thread and may touch views and the dialog.
                Handler handler = new Handler();
                performAuthorization(handler, code);
            }
        });
    }

    private void performAuthorization(final Handler handler, final String code) {
        // Shown before the worker starts; both result branches below dismiss it from the UI
        // thread.
        final ProgressDialog pd = ProgressDialog.show(CheckDemoCodeActivity.this, "Checking code", "Please wait while the demo code is validated ....");

        Runnable checkCode = new Runnable() {

            public void run() {

                // Every branch below reassigns this, so the final value always comes from the
                // server reply or from the exception caught.
                ResponseCode responseCode = ResponseCode.SUCCESS;

                try {
                    // The code is URL-encoded as UTF-8 so characters such as spaces or ampersands
                    // stay inside the code parameter.
                    HttpGet httpGet = new HttpGet(ICommandoApplication.getServerAddress("https://demo-codes.example") + "/support/checkCode?application=iCommando&code="
                            + URLEncoder.encode(code, "UTF-8"));
                    HttpResponse res = createHttpClient().execute(httpGet);
                    // Any other status, including redirects, which the client does not follow, is
                    // treated as SERVER_ERROR.
                    if (res.getStatusLine().getStatusCode() == 200) {
                        HttpEntity responseEntity = res.getEntity();
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        IOUtils.copy(responseEntity.getContent(), bout);

                        // Decoded with the platform default charset.
                        String responseString = new String(bout.toByteArray());
                        // {0} takes the text before the value tags, {1} their content and {2} the
                        // rest; e.g. a body with 2 between the tags yields 2 at index 1, which
                        // maps to CODE_ALREADY_USED. A body without the tags makes parse throw
                        // ParseException, which the generic catch turns into SERVER_ERROR.
                        String pattern = "{0}<value>{1}</value>{2}";
                        MessageFormat format = new MessageFormat(pattern);
                        Object[] reponseCodeStrings = format.parse(responseString);
                        if (reponseCodeStrings != null && reponseCodeStrings.length > 2) {
                            responseCode = ResponseCode.getResponseType((String) reponseCodeStrings[1]);
                        }else{
                            responseCode = ResponseCode.INVALID_REQUEST;
                        }
                    } else {
                        responseCode = ResponseCode.SERVER_ERROR;
                    }
                } catch (SocketException e) {
                    // Socket-level failures and an unresolvable host are both reported to the user
                    // as TIME_OUT; these catches must stay before the generic Exception catch.
                    Log.e("Demo", "Time out error occured", e);
                    responseCode = ResponseCode.TIME_OUT;
                } catch (UnknownHostException e) {
                    Log.e("Demo", "Time out error occured", e);
                    responseCode = ResponseCode.TIME_OUT;
                } catch (Exception e) {
                    // Anything else, including parse failures and I/O errors while reading the
                    // body, becomes SERVER_ERROR.
                    Log.e("Demo", "A server error occured", e);
                    responseCode = ResponseCode.SERVER_ERROR;
                }

                // On success a usage report is mailed on its own thread, so the result reaches the
                // UI without waiting for the mail; a failed send is only logged.
                if (ResponseCode.SUCCESS == responseCode) {
                    //signal demo usage for statistics
                    FeedbackMailMessage feedbackMailMessage = new FeedbackMailMessage();
                    feedbackMailMessage.setFrom("monitoring@demo-stats.example");
                    feedbackMailMessage.setSubject("demo usage");
                    feedbackMailMessage.setPhoneOs("Android: v." + Build.VERSION.SDK);
                    feedbackMailMessage.setPhoneType(Build.BRAND + " " + Build.MODEL);
                    feedbackMailMessage.setPhoneLocale(Locale.getDefault().getDisplayName());
                    feedbackMailMessage.setBody("Demo vesion has been used with code: " + code);
                    feedbackMailMessage.setPhoneUser("");

                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // The operator code and display name are joined with a colon.
                    feedbackMailMessage.setPhoneNetwork(tm.getNetworkOperator() + ":" + tm.getNetworkOperatorName());
                    // Final copy so the anonymous Runnable can capture it.
                    final FeedbackMailMessage mssg = feedbackMailMessage;

                    Runnable sendInBackground = new Runnable() {
                        public void run() {
                            try {
                                HttpMailService httpMailService = new HttpMailService(HttpMailService.METHOD_SEND_FEEDBACK_MAIL);
                                httpMailService.sendEmail(mssg, CheckDemoCodeActivity.this);
                            } catch (Throwable t) {
                                Log.e("Demo", "Could not send demo feedback.", t);
                            }
                        }
                    };
                    new Thread(sendInBackground).start();

                    handler.post(

                            new Runnable() {
                                public void run() {
                                    pd.dismiss();
                                    Intent data = new Intent();
                                    // onBackPressed also uses RESULT_OK, so only the RESPONSE
                                    // extra tells success (0, the SUCCESS digit) apart from
                                    // cancel.
                                    data.putExtra("RESPONSE", 0);
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            }
                    );
                } else {
                    // Copied into a final local because the posted Runnable can only capture
                    // finals.
                    final ResponseCode cc = responseCode;
                    handler.post(

                            new Runnable() {
                                public void run() {
                                    pd.dismiss();
                                    TextView error = (TextView) findViewById(R.id.DemoError);
                                    // Shows the user-facing message, not the digit returned by
                                    // toString.
                                    error.setText(cc.message());
                                }
                            }
                    );
                }
            }
        };

        // Runs the network check off the UI thread, so the click handler returns at once.
        new Thread(checkCode).start();

    }


    /**
     * Builds a new client on each call, with 20 second connect and read timeouts and redirects
     * turned off. Because of that, a 3xx reply reaches the status check as a non-200 and becomes
     * SERVER_ERROR.
     */
    private HttpClient createHttpClient() {
        String userAgent = "TripJournal (" + android.os.Build.DEVICE + " " + android.os.Build.ID + ")";
        HttpParams homeParams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(homeParams, false);
        HttpConnectionParams.setConnectionTimeout(homeParams, 20 * 1000);
        HttpConnectionParams.setSoTimeout(homeParams, 20 * 1000);
        HttpConnectionParams.setSocketBufferSize(homeParams, 8192);
        HttpClientParams.setRedirecting(homeParams, false);
        HttpProtocolParams.setUserAgent(homeParams, userAgent);
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(homeParams, supportedSchemes);
        return new DefaultHttpClient(ccm, homeParams);
    }

    /**
     * Each constant pairs a user-facing message() with a toString() digit that matches the
     * server's value text; name() and valueOf() still use the constant names, so server text must
     * go through getResponseType.
     */
    enum ResponseCode {
        SUCCESS {
            public String message() {
                return "OK";
            }

            public String toString() {
                return "0";
            }
        },
        INVALID_DEMO_CODE {
            public String message() {
                return "Code is invalid";
            }

            public String toString() {
                return "1";
            }
        },
        CODE_ALREADY_USED {
            public String message() {
                return "Code is already used";
            }

            public String toString() {
                return "2";
            }
        },
        VALIDITY_EXPIRED {
            public String message() {
                return "Code has expired";
            }

            public String toString() {
                return "3";
            }
        },
        SERVER_ERROR {
            public String message() {
                return "An error has occurred. Please try again!";
            }

            public String toString() {
                return "4";
            }
        },
        INVALID_REQUEST {
            public String message() {
                return "Invalid request";
            }

            public String toString() {
                return "5";
            }
        },
        TIME_OUT {
            public String message() {
                return "Could not connect to server! Please check your internet connection!";
            }

            public String toString() {
                return "6";
            }
        },
        CANCEL_AUTH {
            public String message() {
                return "Auth canceled";
            }

            public String toString() {
                return "7";
            }
        };


        abstract String message();

        /**
         * Builds the digit-to-constant map on each call and looks the text up as is, so
         * surrounding whitespace, an unregistered digit such as 9, or null (HashMap accepts a null
         * key lookup) all fall back to INVALID_REQUEST.
         */
        public static ResponseCode getResponseType(String responsValue) {
            ResponseCode result = INVALID_REQUEST;
            Map<String, ResponseCode> knownValues = new HashMap<String, ResponseCode>();
            knownValues.put(SUCCESS.toString(), SUCCESS);
            knownValues.put(INVALID_DEMO_CODE.toString(), INVALID_DEMO_CODE);
            knownValues.put(INVALID_REQUEST.toString(), INVALID_REQUEST);
            knownValues.put(SERVER_ERROR.toString(), SERVER_ERROR);
            knownValues.put(CODE_ALREADY_USED.toString(), CODE_ALREADY_USED);
            knownValues.put(TIME_OUT.toString(), TIME_OUT);
            knownValues.put(CANCEL_AUTH.toString(), CANCEL_AUTH);

            if (knownValues.containsKey(responsValue)) {
                result = knownValues.get(responsValue);
            }

            return result;
        }


    }

    /**
     * Back press is also reported with RESULT_OK, carrying 7, the CANCEL_AUTH digit, so callers
     * must read RESPONSE rather than the result code to see that the check was skipped.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("RESPONSE", 7);
        setResult(RESULT_OK, data);
        finish();
    }
}
