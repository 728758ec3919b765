/*
 * Shows each of the user's businesses as a row with name and serial number, subscription state, an
 * edit icon for owners and pay controls for unpaid entries. The constructor stores today's date
 * cut to midnight in Currentdate by formatting it with dd/MM/yyyy and parsing it back. dateCompare
 * cuts each subscription end date the same way and compares the two. parseDateToddMMyyyy reformats
 * valid end dates for display. Tapping edit opens ActivityRegisterBusiness_ with the row's
 * MyBusinesses object as the "MyBusinesses" extra.
 */
package com.calrovex.buyerswall.business;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.buyerswall.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterMyBusinesses extends BaseAdapter {
    ArrayList<MyBusinesses> arrmybusiness = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Today at midnight in the default time zone; it stays null if the re-parse fails, and
     * dateCompare then returns "".
     */
    Date Currentdate;


    public AdapterMyBusinesses(ArrayList<MyBusinesses> arrmybusiness, Context context) {
        this.arrmybusiness = arrmybusiness;
        this.context = context;
        inflater = LayoutInflater.from(context);
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // Formatting to day/month/year and parsing back drops the time of day, so only calendar
        // days are compared.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c);
        try {
            Currentdate = df.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return arrmybusiness.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // A new row is inflated on every call; convertView is not reused.
        rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_mybusiness, parent, false);


        holder.txtView_OrganizationName = rowView.findViewById(R.id.txtView_OrganizationName);
        holder.txtView_OwnerName = rowView.findViewById(R.id.txtView_OwnerName);
        holder.txt_subscriptiondate = rowView.findViewById(R.id.txt_subscriptiondate);
        holder.tv_payment_status = rowView.findViewById(R.id.tv_payment_status);
        holder.tv_pay = rowView.findViewById(R.id.tv_pay);
        holder.image_editbusiness = rowView.findViewById(R.id.image_editbusiness);
        // Label shown above the end date; hidden for expired or empty dates below.
        holder.txtView_OwnerName.setText("Subscription Valid Till");
        holder.tv_pay.setText("Pay Now");
        rowView.setTag(holder);


        // An empty end date hides both date views. A non-empty one goes through dateCompare:
        // "valid" shows the label and formatted date. "expired", and "" when Currentdate is null,
        // both show "Subscription Expired" without the label.
        if (!arrmybusiness.get(position).getSubscriptionEndDate().toString().equals("")) {
            String comparedate = dateCompare(arrmybusiness.get(position).getSubscriptionEndDate());

            if (comparedate.equalsIgnoreCase("valid")) {
                String date = parseDateToddMMyyyy(arrmybusiness.get(position).getSubscriptionEndDate());
                holder.txt_subscriptiondate.setText(date);
                holder.txtView_OwnerName.setVisibility(View.VISIBLE);
                holder.txt_subscriptiondate.setVisibility(View.VISIBLE);
            } else {
                holder.txt_subscriptiondate.setText("Subscription Expired");
                holder.txtView_OwnerName.setVisibility(View.GONE);
                holder.txt_subscriptiondate.setVisibility(View.VISIBLE);
            }

        } else {
            holder.txt_subscriptiondate.setVisibility(View.GONE);
            holder.txtView_OwnerName.setVisibility(View.GONE);
        }

        // For example, name "Shop" and serial "12" display as "Shop - 12".
        holder.txtView_OrganizationName.setText(arrmybusiness.get(position).getBusinessName() + " - " + arrmybusiness.get(position).getBusinessSerialNumber());
        // Non-owners get INVISIBLE rather than GONE, so the icon keeps its space in the row
        // layout.
        if (arrmybusiness.get(position).getOwner().equalsIgnoreCase("true")) {
            holder.image_editbusiness.setVisibility(View.VISIBLE);
        } else {
            holder.image_editbusiness.setVisibility(View.INVISIBLE);
        }
        holder.image_editbusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityRegisterBusiness_.class);
                // MyBusinesses must be Serializable or Parcelable for this putExtra overload.
                i.putExtra("MyBusinesses", arrmybusiness.get(position));
                context.startActivity(i);
            }
        });

        // Paid rows hide both payment views; unpaid rows keep whatever visibility the layout
        // declares, since there is no else branch.
        if (arrmybusiness.get(position).getIsPaid().equalsIgnoreCase("true")) {
            holder.tv_payment_status.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        }

        return rowView;
    }

    class Holder {
        TextView txtView_OrganizationName, txtView_OwnerName, txt_subscriptiondate, tv_pay, tv_payment_status;
        ImageView image_editbusiness;

    }


    /**
     * Converts a "yyyy-MM-dd hh:mm:ss" string to "dd MMM yyyy" with month abbreviations in the
     * default locale. Returns null if parsing fails.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns "valid" only when the end day is strictly after today, "expired" otherwise, and ""
     * when Currentdate is null.
     */
    public String dateCompare(String selectedDate) {
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(selectedDate);
            str = outputFormat.format(date);
            // Re-parsing the day-only string drops the time, so a subscription ending later today
            // equals Currentdate and counts as expired.
            date = outputFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (Currentdate != null) {
            if (date.after(Currentdate)) {
                return "valid";
            } else {
                return "expired";
            }
        } else {
            return "";
        }

    }

}
