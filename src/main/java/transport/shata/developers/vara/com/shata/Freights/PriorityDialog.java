/*
 * Shows a dialog of numbered reservation priority slots for a virtual salon, fetched from the
 * server, so the driver can pick a free one. onCreateDialog builds a title and an empty
 * RecyclerView, then loadPriorities requests the driver's existing reservations. It spreads them
 * into a list indexed by priority, with null for free slots, and installs the inner adapter.
 * Tapping a free row dismisses the dialog and passes its 1-based priority to the listener given
 * through setSelectPriorityListener. Taken rows show their load and cannot be picked. Request and
 * parse failures show an error dialog instead.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.DriverLoadReservePriority;
import transport.shata.developers.vara.com.shata.Entity.DriverLoadReservePriorityModel;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class PriorityDialog extends DialogFragment {

    private RecyclerView list;
    private ProgressDialog pDialog;
    /**
     * Screen density, used to turn dp sizes into pixels; for example, at density 2 the 12 dp title
     * padding becomes 24 px.
     */
    private float scale;
    /**
     * Receives the chosen priority; if it stays null, a selection only closes the dialog.
     */
    private SelectPriorityListener selectPriorityListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        scale = getActivity().getResources().getDisplayMetrics().density;
        // Requires an arguments Bundle: getArguments() returns null when none was set, and this
        // line would then throw. A missing key falls back to an empty id.
        String virtualSalonId = getArguments().getString("virtualSalonId", "");

        FontReshaperTextView title = new FontReshaperTextView(getActivity());
        title.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        title.setTextColor(getActivity().getResources().getColor(R.color.black));
        title.setPadding((int) (scale * 12), (int) (scale * 12), (int) (scale * 12), (int) (scale * 12));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setText("یک اولویت خالی برای رزور بار انتخاب کنید");
        builder.setCustomTitle(title);

        pDialog = new ProgressDialog(getActivity());
        list = new RecyclerView(getActivity());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setPadding((int) (scale * 10), (int) (scale * 10), (int) (scale * 10), (int) (scale * 10));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // The list starts without an adapter, so the dialog opens empty and fills in when the
        // request answers.
        builder.setView(list);

        // The request starts before the dialog is built and shown; the progress dialog covers the
        // wait.
        loadPriorities(0, virtualSalonId);
        return builder.create();
    }

    /**
     * Shows the progress dialog and then calls WebServices.getDriverPriorities; both callbacks
     * dismiss the progress dialog before doing anything else.
     */
    private void loadPriorities(int priority, final String virtualSalonId) {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        WebServices.getDriverPriorities(getActivity(), priority, virtualSalonId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                try {
                    // The body is parsed as a JSON array of reservation models; a null result is
                    // treated as no reservations.
                    ArrayList<DriverLoadReservePriorityModel> drivers = AppConfig.gson.fromJson(response,
                            new TypeToken<ArrayList<DriverLoadReservePriorityModel>>() {
                            }.getType());
                    if (drivers == null)
                        drivers = new ArrayList<>();

                    ArrayList<DriverLoadReservePriority> newDrivers = new ArrayList<>();
                    // At least six slots are shown. A reservation above priority 3 extends the
                    // list to its priority plus three, leaving free rows after it. With priorities
                    // 2, 5 and 8 the size becomes 11; with only 1 and 3 it stays 6.
                    int maxprioritySize = 6;

                    for (DriverLoadReservePriorityModel priorityModel : drivers) {
                        if (priorityModel.getDriverLoadReservePriority().getPriority() > 3) {
                            if (maxprioritySize < priorityModel.getDriverLoadReservePriority().getPriority() + 3) {
                                maxprioritySize = priorityModel.getDriverLoadReservePriority().getPriority() + 3;
                            }
                        }
                    }

                    // Slot i holds the reservation whose priority is i + 1, or null when the slot
                    // is free. If two share a priority, the later one in the response wins;
                    // priorities below 1 are never placed.
                    for (int i = 0; i < maxprioritySize; i++) {
                        newDrivers.add(null);
                        for (DriverLoadReservePriorityModel priorityModel : drivers) {
                            if (priorityModel.getDriverLoadReservePriority().getPriority() == i + 1) {
                                newDrivers.set(i, priorityModel.getDriverLoadReservePriority());
                                // A load with no name takes the good type name, so the row still
                                // has a label.
                                if (priorityModel.getDriverLoadReservePriority().getLoad().getLoadName() == null) {
                                    priorityModel.getDriverLoadReservePriority().getLoad().setLoadName(priorityModel.getGoodTypeName());
                                }
                            }
                        }
                    }

                    // This listener first closes the dialog, then forwards the priority to the
                    // outer listener if one is set.
                    RecycleAdapterLoadReservePriority adapter = new RecycleAdapterLoadReservePriority(getActivity(), newDrivers,
                            new SelectPriorityListener() {
                                @Override
                                public void onSelectPriorityListener(int priority) {
                                    PriorityDialog.this.dismiss();
                                    if (selectPriorityListener != null) {
                                        selectPriorityListener.onSelectPriorityListener(priority);
                                    }
                                }
                            });
                    adapter.setScale(scale);
                    list.setAdapter(adapter);
                } catch (Exception ex) {
                    // On a parse failure with a non-empty body, that body is shown as the error
                    // text. The getActivity() check covers a fragment that is already detached
                    // when the response arrives.
                    if (getActivity() != null && response != null &&
                            !response.equals("")) {
                        Utils.createAlertErrorDialog(getActivity(), response).show();
                    }
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                // errorstr stays null when there is no body or it cannot be decoded, which selects
                // the generic connection message below.
                String errorstr = null;
                try {
                    // no response body when the connection itself failed
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        errorstr = new String(error.networkResponse.data, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (getActivity() != null && errorstr != null &&
                        !errorstr.equals("")) {
                    Utils.createAlertErrorDialog(getActivity(), errorstr).show();

                } else if (getActivity() != null) {
                    Utils.createAlertErrorDialog(getActivity(), "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                }
            }
        });
    }

    public void setSelectPriorityListener(SelectPriorityListener selectPriorityListener) {
        this.selectPriorityListener = selectPriorityListener;
    }

    public interface SelectPriorityListener {
        void onSelectPriorityListener(int priority);
    }

    /**
     * Turns the slot list into rows: a non-null slot is a taken priority, and a null slot is a
     * free one the user can pick.
     */
    private class RecycleAdapterLoadReservePriority extends RecyclerView.Adapter<RecycleAdapterLoadReservePriority.RecycleHolderLoadReservePriority> {

        private List<DriverLoadReservePriority> loadReservePriorities = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        private SelectPriorityListener selectPriorityListener;
        /**
         * Defaults to 1 until setScale is called, in which case the -20 margin would be in raw
         * pixels.
         */
        private float scale = 1;

        public RecycleAdapterLoadReservePriority(Context context, List<DriverLoadReservePriority> loadReservePriorities, SelectPriorityListener selectPriorityListener) {
            this.loadReservePriorities = loadReservePriorities;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.selectPriorityListener = selectPriorityListener;
        }

        // Inflate the layout when viewholder created
        @Override
        public RecycleHolderLoadReservePriority onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.select_reserve_priority_list, parent, false);
            RecycleHolderLoadReservePriority holder = new RecycleHolderLoadReservePriority(view);
            return holder;
        }

        // Bind data
        @Override
        public void onBindViewHolder(RecycleHolderLoadReservePriority holder, final int position) {

            final DriverLoadReservePriority loadReservePriority = loadReservePriorities.get(position);
            // Rows are 1-based: position 0 is priority 1.
            final int priority = position + 1;
            if (loadReservePriority != null) {
                holder.number.setText("" + priority);
                // Taken rows are disabled and show the number with the load name, source and
                // destination.
                holder.itemView.setEnabled(false);
                holder.detail.setText(loadReservePriority.getLoad().getLoadName() + "\n" +
                        loadReservePriority.getLoad().getLoadSource() + " -> " +
                        loadReservePriority.getLoad().getLoadDestination());
            } else {
                // Free rows let the number take the spare width through weight 1, and give the
                // blank two-line detail a negative right margin of 20 dp scaled by density.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.number.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
                holder.number.setLayoutParams(layoutParams);
                holder.number.setText("اولویت " + priority);
                holder.itemView.setEnabled(true);
                holder.detail.setText(" \n ");
                LinearLayout.LayoutParams detailLayoutParams = (LinearLayout.LayoutParams)holder.detail.getLayoutParams();
                detailLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                detailLayoutParams.rightMargin = (int) (scale * -20);
                holder.detail.setLayoutParams(detailLayoutParams);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because of the null check, a tap on a taken row does nothing even if the row
                    // receives the click.
                    if (selectPriorityListener != null && loadReservePriority == null) {
                        selectPriorityListener.onSelectPriorityListener(priority);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return loadReservePriorities.size();
        }

        public class RecycleHolderLoadReservePriority extends RecyclerView.ViewHolder {

            FontReshaperTextView number;
            FontReshaperTextView detail;

            public RecycleHolderLoadReservePriority(View itemView) {
                super(itemView);

                number = (FontReshaperTextView) itemView.findViewById(R.id.number);
                detail = (FontReshaperTextView) itemView.findViewById(R.id.detail);
            }
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

}
