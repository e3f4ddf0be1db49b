/*
 * Shows a payment page in a WebView. When started with extras, it builds a redirect address on the
 * server base from the "ref" and "price" extras, with the status class fixed to PlatinumPackage,
 * and loads it.
 */
package transport.shata.developers.vara.com.shata.Payments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;

public class WebViews extends AppCompatActivity {
    private WebView wb;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        context=this;
        wb = (WebView)findViewById(R.id.pay_web);
        Bundle extras = getIntent().getExtras();



        // Without extras nothing is loaded and the WebView stays empty.
        if (extras != null) {

           // Example: ref "R" and price "1000" give main_address +
           // "BuyPackage/RedirectVPOSApi?RefId=R&Price=1000&StatusClassName=PlatinumPackage"; a
           // missing key puts the text "null" in its place.
           String url = AppConfig.main_address + "BuyPackage/RedirectVPOSApi?RefId=" + extras.getString("ref")
                   + "&Price=" + extras.getString("price") + "&StatusClassName=PlatinumPackage";
           Log.e("ururu", url);



            try {
               URLEncoder.encode(extras.getString("ref"), "UTF-8");
               URLEncoder.encode(extras.getString("price"), "UTF-8");
               URLEncoder.encode("PlatinumPackage", "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            wb.loadUrl(url);

        }

    }
}
