/*
 * Shows a rating prompt once the app has been started often enough over enough days, with the
 * state kept in the "apprater" preferences. app_launched counts starts and records the first start
 * time. After at least three starts and three days since the first, it passes its own editor to
 * showRateDialog, then commits. The rate and cancel buttons store dontshowagain, which makes every
 * later app_launched return at once. The "later" button only closes the dialog, so the prompt
 * returns on the next start.
 */
package transport.shata.developers.vara.com.shata.Rate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;

public class AppRater
{
    private final static String APP_TITLE = "کالارسان";
    /**
     * Package id placed in the store link opened by the rate button.
     */
    private final static String APP_PNAME = "com.example.driver";

    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Meant to be called on each app start; the counter only means something if it is called once
     * per launch.
     */
    public static void app_launched(Context mContext)
    {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Returning here also stops the launch counter, so nothing more is written after the user
        // has rated or cancelled.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the default for a missing key, so only the first call stores the current time.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
        {
            // Both conditions must hold. 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which still
            // fits in an int. For example, a fourth start two days after the first shows nothing,
            // but a start on day three or later does.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
            {
                showRateDialog(mContext, editor);
            }
        }

        // Saves the count and first-start date even when the dialog was shown. The buttons later
        // commit their own flag through the same editor.
        editor.commit();
    }

    /**
     * Builds the dialog in code as a yellow vertical column of three buttons. editor may be null;
     * then no button stores dontshowagain, and the prompt can appear again.
     */
    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor)
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("امتیاز به کالارسان");

        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundColor(Color.parseColor("#ffcb05"));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(20,20,20,20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(30, 20, 30, 10);


        TextView tv = new TextView(mContext);
        tv.setText("اگر از کالارسان, please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        // The explanatory text is added but hidden, so only the title and buttons are visible.
        tv.setVisibility(View.GONE);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);



        FontReshaperButton b1 = new FontReshaperButton(mContext);
        b1.setText("امتیاز به کالارسان");
        b1.setBackgroundColor(Color.BLACK);
        b1.setPadding(10, 0, 10, 0);
        b1.setTextColor(Color.parseColor("#ffcb05"));
        b1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                // Opens the app's details page for APP_PNAME through the store app fixed by
                // setPackage.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id="+APP_PNAME));
                intent.setPackage("com.farsitel.bazaar");
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        ll.addView(b1,lp);

        // "Later" stores nothing. The launch count keeps growing, so the next start meets the
        // conditions again.
        FontReshaperButton b2 = new FontReshaperButton(mContext);
        b2.setText("بعدا امتیاز می دهم");
        b2.setBackgroundColor(Color.BLACK);
        b2.setPadding(10, 0, 10, 0);
        b2.setTextColor(Color.parseColor("#ffcb05"));
        b2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        ll.addView(b2,lp);

        // Cancel sets the same flag as rating but opens no store page.
        FontReshaperButton b3 = new FontReshaperButton(mContext);
        b3.setText("انصراف");
        b3.setBackgroundColor(Color.BLACK);
        b3.setTextColor(Color.parseColor("#ffcb05"));
        b3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3,lp);

        dialog.setContentView(ll);
        dialog.show();
    }
}
