/*
 * Builds and queues the app's HTTP calls to its backend through Volley. Each public endpoint
 * method turns its arguments into URL text for a GET, a form-parameter map for a POST, or a
 * multipart body holding one image. It takes the base URL from AppConfig and hands off to one of
 * three ...WithAuthorization helpers. Those helpers read the stored token from the "login"
 * SharedPreferences into an Authorization header and call post, postMultipart or get, which wrap
 * everything in a Volley request, queue it through MyApp and set a single-attempt, 12-second retry
 * policy. Results reach the caller only through the supplied listener and error listener.
 */
package transport.shata.developers.vara.com.shata.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Entity.AccountMember;
import transport.shata.developers.vara.com.shata.Entity.TransferAmountResult;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.Libraries.VolleyMultipartRequest;

/**
 * All members are static and the class has no fields, so calls share only the stored token and the
 * app-wide queue.
 */
public class WebServices {

    /**
     * Uploads one image as a multipart POST, with the reserve id as a text field; the response
     * arrives as a raw NetworkResponse instead of a string because the multipart path uses that
     * listener type.
     */
    public static void addReserveDocument(Context context, int driverLoadReserveId, byte[] imageBytes, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("DriverLoadReserveId", driverLoadReserveId + "");

        Map<String, VolleyMultipartRequest.DataPart> files = new HashMap<>();

        // The part's file name is the current time in milliseconds plus ".jpg", so a call at 12345
        // ms sends "12345.jpg".
        long imageName = System.currentTimeMillis();
        // The bytes are sent as given under the part key "ImgPath"; nothing here checks that they
        // are JPEG data or non-empty.
        files.put("ImgPath", new VolleyMultipartRequest.DataPart(imageName + ".jpg" ,imageBytes));

        postMultipartWithAuthorization(context, AppConfig.AddReserveDocument(), null, params, files, listener, errorListener,"editAccountMember");
    }




    /**
     * The id goes out as a query parameter on a GET, so id "9" gives the configured base plus
     * "?accountMemberId=9".
     */
    public static void deleteAccountMember(Context context, String accountMemberId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("accountMemberId", accountMemberId);

        getWithAuthorization(context, AppConfig.deleteAccountMember() + "?accountMemberId=" + accountMemberId, null, listener, errorListener,"deleteAccountMember");
    }




    /**
     * Posts the account's fields as form parameters; unlike addAccountMember, it includes the
     * member id and driver id and leaves out isMain.
     */
    public static void editAccountMember(Context context, AccountMember accountMember, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("accountMemberId", accountMember.getAccountMemberId());
        params.put("accountNumber", accountMember.getAccountNumber());
        // Values that are not strings become text through concatenation, so a number 3 is sent as
        // "3".
        params.put("bankType", accountMember.getBankType() + "");
        params.put("driverId", accountMember.getDriverId() + "");
        params.put("sahebHesab", accountMember.getSahebHesab());
        params.put("sahebHesabMeliCode", accountMember.getSahebHesabMeliCode());
        params.put("cardNumber", accountMember.getCardNumber());
        params.put("shabaNumber", accountMember.getShabaNumber());

        postWithAuthorization(context, AppConfig.editAccountMember(), null, params, listener, errorListener,"editAccountMember");

    }




    /**
     * Posts a new account; no member id or driver id is sent here, only the token header added
     * later.
     */
    public static void addAccountMember(Context context, AccountMember accountMember, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("accountNumber", accountMember.getAccountNumber());
        params.put("bankType", accountMember.getBankType() + "");
        params.put("sahebHesab", accountMember.getSahebHesab());
        params.put("sahebHesabMeliCode", accountMember.getSahebHesabMeliCode());
        params.put("cardNumber", accountMember.getCardNumber());
        params.put("shabaNumber", accountMember.getShabaNumber());
        // The boolean is sent as "true" or "false".
        params.put("isMain", accountMember.isMain() + "");

        postWithAuthorization(context, AppConfig.addAccountMember(), null, params, listener, errorListener,"addAccountMember");
    }


    public static void getBank(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getWithAuthorization(context, AppConfig.getBank(), null, listener, errorListener,"getBank");
    }


    public static void getAccountByMember(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getWithAuthorization(context, AppConfig.getAccountByMember(), null, listener, errorListener,"getAccountByMember");
    }


    /**
     * The load id is appended directly after the configured base, and only the salon id gets its
     * own "&virtualSalonId=" label, so the base must already end with the load id's query name;
     * load 42 and salon "7" give base + "42&virtualSalonId=7".
     */
    public static void getDriverPriorities(Context context, int loadId, String virtualSalonId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getWithAuthorization(context, AppConfig.getDriverPriorities() + loadId + "&virtualSalonId=" + virtualSalonId, null, listener, errorListener,"getDriverPriorities");
    }


    public static void allFinnotechInfos(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getWithAuthorization(context, AppConfig.allFinnotechInfos(), null, listener, errorListener,"allFinnotechInfos");
    }


    /**
     * The load id is appended to the configured base as given, the same pattern the single-id GETs
     * below follow.
     */
    public static void getSuggestionPrice(Context context, String loadId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getWithAuthorization(context, AppConfig.getSuggestionPrice() + loadId, null, listener, errorListener,"getSuggestionPrice");
    }


    public static void addSuggestionPrice(Context context, String driverId, String loadId, String price, String description, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("driverId", driverId);
        params.put("loadId", loadId);
        params.put("price", price);
        params.put("description", description);

        postWithAuthorization(context, AppConfig.addSuggestionPrice(), null, params, listener, errorListener,"addSuggestionPrice");
    }


    /**
     * The key "AccountNumber" starts with a capital letter while the others do not, and the server
     * receives the keys exactly as written.
     */
    public static void inquiryShabaNumber(Context context, String amount, String accountNumber, String accountMemberId, String finnotechInfoId, String finnotechInfoClassName, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("amount", amount);
        params.put("AccountNumber", accountNumber);
        params.put("accountMemberId", accountMemberId);
        params.put("finnotechInfoId", finnotechInfoId);
        params.put("finnotechInfoClassName", finnotechInfoClassName);

        postWithAuthorization(context, AppConfig.inquiryShabaNumber(),null,params,listener,errorListener,"inquiryShabaNumber");
    }


    /**
     * Coordinates and the flag pass through String.valueOf, so 35.7, 51.4 and true become "35.7",
     * "51.4" and "true"; the description is always the fixed text "driver location".
     */
    public static void sendLocation(Context context, String driverId, double latitude, double longitude, boolean isActive, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String,String> params = new HashMap<>();

        params.put("description", "driver location");
        params.put("driverID", driverId);
        params.put("lat", String.valueOf(latitude));
        params.put("long", String.valueOf(longitude));
        params.put("active", String.valueOf(isActive));
        // The whole parameter map, coordinates included, is written to the info log before the
        // request is queued.
        Log.i("sendLocation",""+params);

        postWithAuthorization(context, AppConfig.sendLocation(),null,params,listener,errorListener,"sendLocation");
    }


    /**
     * The parameter names come from the field names of the result class, so renaming a field there
     * changes what the server receives.
     */
    public static void transferAmount(Context context, TransferAmountResult transferAmountResult, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        // Every declared field of the result is sent as a form parameter under its own name
        for (Field f : transferAmountResult.getClass().getDeclaredFields ()) {
            // Lets private fields be read; without it f.get would throw IllegalAccessException on
            // them.
            f.setAccessible(true) ;
            Object value = null ;
            try {
                value = f.get(transferAmountResult) ;
                // Concatenation turns a null field into the text "null" and an amount of 500 into
                // "500"; getDeclaredFields returns only this class's own fields, static ones
                // included, not inherited ones, and in no set order.
                params.put(f.getName(), "" + value);
            } catch (IllegalAccessException e) {
                // A field that cannot be read is only printed and left out of the map; the request
                // is still sent.
                e.printStackTrace() ;
            }
        }

        postWithAuthorization(context, AppConfig.transferAmount(),null,params,listener,errorListener,"transferAmount");
    }


    /**
     * The card text is appended to the configured base unchanged.
     */
    public static void inquiryCarSmartCard(Context context, String carSmartCardStr, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.inquiryCarSmartCard() + carSmartCardStr, null, listener, errorListener,"inquiryCarSmartCard");
    }


    public static void getAccountActivities(Context context, String cardNumber, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.getAccountActivities() + cardNumber, null, listener, errorListener,"getAccountActivities");
    }


    public static void getAllDriverLoadReserve(Context context, String driverId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.getAllDriverLoadReserve() + driverId, null, listener, errorListener,"getAllDriverLoadReserve");
    }


    public static void getVirtualSalons(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.getVirtualSalons(), null, listener, errorListener,"getVirtualSalons");
    }


    public static void getVirtualSalonDriver(Context context, String driverId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.getVirtualSalonDriver() + driverId, null, listener, errorListener,"getVirtualSalonDriver");
    }


    /**
     * The deletion is requested through a GET, with the id appended to the configured base.
     */
    public static void deleteVirtualSalonDriverTurn(Context context, String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.deleteVirtualSalonDriverTurn() + id, null, listener, errorListener,"deleteVirtualSalonDriverTurn");
    }


    public static void getVirtualSalonLoadDisplayHours(Context context, String virtualSalonId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        getWithAuthorization(context, AppConfig.getVirtualSalonLoadDisplayHours() + virtualSalonId, null, listener, errorListener,"getVirtualSalonLoadDisplayHours");
    }


    /**
     * Posts the wallet type as text, so 2 becomes "2", together with a second flag that is always
     * "true".
     */
    public static void lastAccountWithIranBarWallet(Context context, int type, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("iranbarTypeWallet", type + "");
        params.put("listtrankonesh", "true");

        postWithAuthorization(context, AppConfig.lastAccountWithIranBarWalet(), null, params, listener, errorListener,"lastAccountWithIranBarWallet");
    }


    /**
     * The turn id argument is sent under the key "virtualSalonDriverTurnId"; the other values go
     * out as given under their own keys.
     */
    public static void addDriverAnnounce(Context context, String driverVirtualSalonTurnId, String driverLat, String driverLong, String description, String phoneId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("virtualSalonDriverTurnId", driverVirtualSalonTurnId);
        params.put("driverLat", driverLat);
        params.put("driverLong", driverLong);
        params.put("description", description);
        params.put("phoneId", phoneId);

        postWithAuthorization(context, AppConfig.addDriverAnnounce(), null, params, listener, errorListener,"addDriverAnnounce");

    }


    public static void postVirtualSalonDriverTurn(Context context, String driverId, String virtualSalonId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("driverId", driverId);
        params.put("virtualSalonId", virtualSalonId);

        postWithAuthorization(context, AppConfig.postVirtualSalonDriverTurn(), null, params, listener, errorListener,"postVirtualSalonDriverTurn");

    }

    /**
     * The smart card number is sent under the key "carSmartCard".
     */
    public static void editDriverAfterInquiry(Context context, String driverId, String smartCardNumber, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();

        params.put("driverId", driverId);
        params.put("carSmartCard", smartCardNumber);

        postWithAuthorization(context, AppConfig.editDriverAfterInquiry(), null, params, listener, errorListener,"editDriverAfterInquiry");

    }


    public static void getAllUnreadMessages(Context context, String driverId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getWithAuthorization(context, AppConfig.allUnreadMessages() + driverId, null, listener, errorListener,"getAllUnreadMessages");
    }


    /**
     * Both ints are sent as decimal text, so message 15 with status 2 sends "15" and "2".
     */
    public static void setMessageStatus(Context context, int driverMessageId, int messageStatus, Response.Listener<String> listener, Response.ErrorListener errorListener) {


        Map<String, String> params = new HashMap<>();

        params.put("driverMessageID", driverMessageId + "");
        params.put("messageStatus", messageStatus + "");

        postWithAuthorization(context, AppConfig.setDriverMessageStatus(), null, params, listener, errorListener,"setMessageStatus");
    }


    public static void setDriverSurveyStatus(Context context, int id, boolean status, Response.Listener<String> listener, Response.ErrorListener errorListener) {


        // For id 3 and status true the URL ends in "?id=3&status=true"; Volley encodes no body for
        // an empty parameter map.
        Map<String, String> params = new HashMap<>();

        // The id and the status travel in the query string, while the form body is an empty map.
        postWithAuthorization(context, AppConfig.setDriverSurveyStatus() + "?id=" + id + "&status=" + status, null, params, listener, errorListener,"setDriverSurveyStatus");
    }


    /**
     * Passing null params makes this a POST with headers only and no form body.
     */
    public static void SendSentMessagesToDriver(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {


        postWithAuthorization(context, AppConfig.sendSentMessagesToDriver(), null, null, listener, errorListener,"SendSentMessagesToDriver");
    }





    /**
     * The token is read again from the "login" preferences under "newToken" on every call, so a
     * token saved after login applies from the next request on; when none is stored, the empty
     * default is sent.
     */
    public static void postWithAuthorization(Context context, String url, Map<String, String> headers, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener,String name) {

        // A header map supplied by the caller is modified in place and gains the Authorization
        // entry; with null, a fresh map is used.
        Map<String, String> head = headers;

        if (head == null)
            head = new HashMap<>();

        SharedPreferences loginPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        head.put("Authorization", loginPreferences.getString("newToken", ""));

        // The name is passed on unchanged and reaches the queue together with the request.
        post(url, head, params, listener, errorListener,name);
    }


    /**
     * Volley calls the overridden getHeaders and getParams when it sends the request, not when it
     * is built, so the maps passed here are read later on Volley's own thread and should not
     * change after this call.
     */
    public static void post(String url, final Map<String, String> headers, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener,String nameRequest) {

        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        MyApp.getInstance().addToRequestQueue(request, nameRequest);

        int socketTimeout = 12000;

        // A 12000 ms timeout with 0 retries means one attempt: on timeout or failure the error
        // listener fires at once, and the backoff multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Adds the token in the same way as postWithAuthorization, but for multipart bodies whose
     * listener receives the raw NetworkResponse.
     */
    public static void postMultipartWithAuthorization(Context context, String url, Map<String, String> headers, Map<String, String> params, Map<String, VolleyMultipartRequest.DataPart> files, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener,String name) {

        Map<String, String> head = headers;

        if (head == null)
            head = new HashMap<>();

        SharedPreferences loginPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        head.put("Authorization", loginPreferences.getString("newToken", ""));

        postMultipart(url, head, params, files, listener, errorListener,name);
    }


    /**
     * Besides headers and text params, the getByteData override hands the file map, keyed by form
     * field name, to VolleyMultipartRequest.
     */
    public static void postMultipart(String url, final Map<String, String> headers, final Map<String, String> params, final Map<String, VolleyMultipartRequest.DataPart> files, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener,String nameRequest) {

        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return files;
            }
        };

        MyApp.getInstance().addToRequestQueue(request,nameRequest);

        int socketTimeout = 12000;

        // Same single-attempt, 12-second policy as in post.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }



    /**
     * GET version of postWithAuthorization; it takes no parameter map, so any data must already be
     * in the URL.
     */
    public static void getWithAuthorization(Context context, String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener,String nameRequest) {

        Map<String, String> head = headers;

        if (head == null)
            head = new HashMap<>();

        SharedPreferences loginPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        head.put("Authorization", loginPreferences.getString("newToken", ""));

        get(url, head, listener, errorListener,nameRequest);
    }


    /**
     * getParams returns null because a GET carries no body; all request data travels in the URL.
     */
    public static void get(String url, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener,String nameRequest) {

        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return null;
            }
        };

        // Volley delivers the result to listener or errorListener on the main thread.
        MyApp.getInstance().addToRequestQueue(request,nameRequest);

        int socketTimeout = 12000;

        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
