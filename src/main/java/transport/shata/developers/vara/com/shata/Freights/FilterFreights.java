/*
 * Lets the user pick freight filter values in five categories (source, destination, load type,
 * salon and agent), each shown as a column of right-to-left checkboxes in one shared LinearLayout.
 * Tapping a category header empties that layout and rebuilds it from the matching static list on
 * ElamBar. Boxes whose labels are already in the matching static selection list start ticked. Each
 * checkbox listener adds or removes its own label in that selection list, so choices survive
 * switching categories and reopening the screen. Confirm sets emptyall from whether all five lists
 * are empty; cancel empties them and sets emptyall; both then finish the activity.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class FilterFreights extends AppCompatActivity {

    private Context context;
    /**
     * Selected labels per category, keyed by the checkbox text. They are static, so they outlive
     * this activity instance and are used to pre-tick boxes on every rebuild. They hold plain
     * strings, so an untick removes only the first equal entry.
     */
    public static  ArrayList<String>src_arr = new ArrayList<>(),des_arr = new ArrayList<>(),
            tp_arr = new ArrayList<>(),salon_arr = new ArrayList<>(),agent_arr = new ArrayList<>();
    /**
     * True when no filter value is selected: set on confirm only when all five lists are empty,
     * and unconditionally on cancel or clear.
     */
    public static boolean emptyall;
    /**
     * The single container every category reuses; each category click empties it before adding its
     * own checkboxes.
     */
    private LinearLayout lin;
    private FontReshaperTextView src, des,type,salon,agent;
    private FontReshaperButton confirm,cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_freights);
        context = this;
        lin=(LinearLayout)findViewById(R.id.linn);
        src=(FontReshaperTextView)findViewById(R.id.source);
        des=(FontReshaperTextView)findViewById(R.id.des);
        type=(FontReshaperTextView)findViewById(R.id.bartype);
        salon=(FontReshaperTextView)findViewById(R.id.salon);
        agent=(FontReshaperTextView)findViewById(R.id.agent);
        FontReshaperButton clear=(FontReshaperButton)findViewById(R.id.clearfilter);
        // The clear button starts hidden; its listener performs the same reset as cancel but
        // leaves the activity open.
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                src_arr= new ArrayList<>();
                tp_arr = new ArrayList<>();
                des_arr = new ArrayList<>();
                salon_arr = new ArrayList<>();
                agent_arr = new ArrayList<>();
                emptyall = true;

            }
        });
        confirm=(FontReshaperButton)findViewById(R.id.confirm);
        cancel=(FontReshaperButton)findViewById(R.id.cancel);
        // The source category is built once here so the screen opens on it; this loop matches the
        // source header's click handler.
        lin.removeAllViews();
        // Example: if loadSources is [A, B, C] and src_arr holds B, three boxes get ids 1 to 3 and
        // only B starts ticked.
        for(int i=0;i<ElamBar.loadSources.size();i++) {
            final CheckBox cb = new CheckBox(context);
            cb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            cb.setTextColor(Color.BLACK);
            cb.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
            cb.setText(ElamBar.loadSources.get(i));
            // The checked state is restored before the listener is attached, so restoring does not
            // add the label to src_arr a second time.
            if (src_arr.contains(ElamBar.loadSources.get(i)))
                cb.setChecked(true);
            cb.setId(i + 1);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The label text is the key: ticking appends it and unticking removes an equal
                    // entry, so the list mirrors the ticked boxes.
                    if (isChecked)
                        src_arr.add(cb.getText().toString());
                    else
                        src_arr.remove(cb.getText().toString());

                }
            });
            lin.addView(cb);
        }
        src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilding drops the previous category's boxes, but their selections stay in
                // their own static lists.
                lin.removeAllViews();
                for(int i=0;i<ElamBar.loadSources.size();i++) {
                    final CheckBox cb = new CheckBox(context);
                    cb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cb.setTextColor(Color.BLACK);
                    cb.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
                    cb.setText(ElamBar.loadSources.get(i));
                    if (src_arr.contains(ElamBar.loadSources.get(i)))
                        cb.setChecked(true);
                    cb.setId(i + 1);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                src_arr.add(cb.getText().toString());
                            else
                                src_arr.remove(cb.getText().toString());

                        }
                    });
                    lin.addView(cb);
                }

            }
        });
        des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin.removeAllViews();

                for (int i = 0; i < ElamBar.loadDestinations.size(); i++) {
                    final CheckBox cb = new CheckBox(context);
                    cb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cb.setTextColor(Color.BLACK);
                    cb.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
                    // Here the tick is applied before the text but still before the listener, so
                    // restoring adds nothing to des_arr.
                    if (des_arr.contains(ElamBar.loadDestinations.get(i))) {
                        cb.setChecked(true);
                    }
                    cb.setText(ElamBar.loadDestinations.get(i));
                    cb.setId(i + 1);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                des_arr.add(cb.getText().toString());
                            else
                                des_arr.remove(cb.getText().toString());
                        }
                    });
                    lin.addView(cb);


                }
            }
        });


        // Same rebuild for agents, driven by ElamBar.agents and recorded in agent_arr.
        agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin.removeAllViews();

                for (int i = 0; i < ElamBar.agents.size(); i++) {
                    final CheckBox cb = new CheckBox(context);
                    cb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cb.setTextColor(Color.BLACK);
                    cb.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
                    if (agent_arr.contains(ElamBar.agents.get(i))) {
                        cb.setChecked(true);
                    }
                    cb.setText(ElamBar.agents.get(i));
                    cb.setId(i + 1);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                agent_arr.add(cb.getText().toString());
                            else
                                agent_arr.remove(cb.getText().toString());
                        }
                    });
                    lin.addView(cb);


                }
            }
        });

        // Same rebuild for salons, driven by ElamBar.salons and recorded in salon_arr.
        salon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin.removeAllViews();

                for (int i = 0; i < ElamBar.salons.size(); i++) {
                    final CheckBox cb = new CheckBox(context);
                    cb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cb.setTextColor(Color.BLACK);
                    cb.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
                    if (salon_arr.contains(ElamBar.salons.get(i))) {
                        cb.setChecked(true);
                    }
                    cb.setText(ElamBar.salons.get(i));
                    cb.setId(i + 1);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                salon_arr.add(cb.getText().toString());
                            else
                                salon_arr.remove(cb.getText().toString());
                        }
                    });
                    lin.addView(cb);


                }
            }
        });

        // Load types are recorded in tp_arr; their box ids start at 6 rather than 1.
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin.removeAllViews();
                for(int i=0;i<ElamBar.loadTypes.size();i++) {
                    final CheckBox cb = new CheckBox(context);
                    cb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cb.setTextColor(Color.BLACK);
                    cb.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
                    if (tp_arr.contains(ElamBar.loadTypes.get(i))) {
                        cb.setChecked(true);
                    }
                    cb.setText(ElamBar.loadTypes.get(i));
                    cb.setId(i + 6);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                tp_arr.add(cb.getText().toString());
                            else
                                tp_arr.remove(cb.getText().toString());
                        }
                    });
                    lin.addView(cb);
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards every selection, marks the filter empty and closes, so the next
                // opening shows no boxes ticked.
                src_arr= new ArrayList<>();
                tp_arr = new ArrayList<>();
                des_arr = new ArrayList<>();
                salon_arr = new ArrayList<>();
                agent_arr = new ArrayList<>();
                emptyall = true;
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // emptyall is true only if all five lists are empty; for example, one ticked salon
                // makes it false. The lists themselves are kept for the next opening.
                if(src_arr.size()==0 && tp_arr.size() ==0 &&des_arr.size()==0 && salon_arr.size()==0&& agent_arr.size()==0)
                    emptyall = true;
                else
                    emptyall = false;
                finish();
            }
        });
    }
}
