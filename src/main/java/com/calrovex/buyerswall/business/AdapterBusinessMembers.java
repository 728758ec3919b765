/*
 * Shows one row per business member, with name, mobile number, an Owner or Admin label and a
 * profile picture. After a confirm dialog, the user can transfer ownership to a member or remove
 * one. Each confirmed action starts an AsyncTask that POSTs form fields, together with
 * Common.WsParam and Common.device_id, to Common.baseUrlAsyncTask, then reads the JSON "status"
 * field on the UI thread. A successful transfer restarts ActivityNavigation as a fresh task and
 * finishes the host activity. A successful delete removes the row from the list and redraws. The
 * single ProgressDialog built in the constructor is shared by every DeleteAdmin task.
 */
package com.calrovex.buyerswall.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.data.CircularImageView;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterBusinessMembers extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list, so removals made here also change that
     * list.
     */
    ArrayList<BusinessMembers> businessMembersArrayList = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Glide defaults applied to every profile image load in getView, with no_profile as
     * placeholder.
     */
    RequestOptions options;
    ArrayList<String> memberids = new ArrayList<String>();
    ArrayList<String> membername = new ArrayList<String>();
    /**
     * Cleared to "" at the end of each ownership transfer, whatever its outcome.
     */
    String selectedmeberid = "";
    AutoCompleteTextView edtCityName;
    /**
     * Shown in DeleteAdmin.onPreExecute and cancelled in its onPostExecute.
     */
    ProgressDialog progressDialog;

    public AdapterBusinessMembers(ArrayList<BusinessMembers> businessMembersArrayList, Context context) {
        this.businessMembersArrayList = businessMembersArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        // Not cancellable, so the back key cannot dismiss the dialog while a delete request is
        // running.
        progressDialog.setCancelable(false);
        options = new RequestOptions();
        options.isMemoryCacheable();
        options.placeholder(R.drawable.no_profile);
    }

    @Override
    public int getCount() {
        return businessMembersArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the BusinessMembers object; callers must index
        // businessMembersArrayList to get the member.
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
        // convertView is ignored, so every call inflates a fresh row and sets visibility and
        // listeners from scratch, leaving no stale state from earlier rows.
        rowView = inflater.inflate(R.layout.item_businessmember, parent, false);
        holder.txtView_membername = rowView.findViewById(R.id.txtView_membername);
        holder.txtView_ContactNumber = rowView.findViewById(R.id.txtView_ContactNumber);
        holder.txtView_OwnerAdmin = rowView.findViewById(R.id.txtView_OwnerAdmin);
        holder.txtView_transferownership = rowView.findViewById(R.id.txtView_transferownership);
        holder.profile_image = rowView.findViewById(R.id.profile_image);
        // The link text is set for every row; owner rows then hide it below.
        holder.txtView_transferownership.setText("Transfer Ownership");
        holder.ivdelete = rowView.findViewById(R.id.ivdelete);

        // The delete icon is hidden only when the row matches Common.profileId and is marked owner
        // (case-insensitive, so "True" or "TRUE" match). Every other row shows it, including other
        // owners. getIsOwner() must not be null here.
        if (Common.profileId.equals(businessMembersArrayList.get(position).getProfileId()) && businessMembersArrayList.get(position).getIsOwner().equalsIgnoreCase("true")) {
            holder.ivdelete.setVisibility(View.GONE);
        } else {
            holder.ivdelete.setVisibility(View.VISIBLE);
        }

        holder.txtView_membername.setText(businessMembersArrayList.get(position).getProfileName());
        holder.txtView_ContactNumber.setText(businessMembersArrayList.get(position).getMobileNo());

        // Owner rows read "Owner" and hide the transfer link; any other value reads "Admin" and
        // shows it.
        if (businessMembersArrayList.get(position).getIsOwner().equalsIgnoreCase("True")) {
            holder.txtView_OwnerAdmin.setText("Owner");
            holder.txtView_transferownership.setVisibility(View.GONE);
        } else {
            holder.txtView_OwnerAdmin.setText("Admin");
            holder.txtView_transferownership.setVisibility(View.VISIBLE);
        }
        // Tapping the link only opens a confirm dialog; the transfer task starts only when Ok is
        // pressed.
        holder.txtView_transferownership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                //Setting Dialog Title
                alertDialog.setTitle("Transfer Ownership");

                //Setting Dialog Message
                alertDialog.setMessage("You will be no longer owner of this business, if ownership is transferred.");

                //On pressing Ok button
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The business id and profile id are read from the list at the captured
                        // position at the moment Ok is pressed.
                        new TransferOwenership(businessMembersArrayList.get(position).getBusinessId(), businessMembersArrayList.get(position).getProfileId(), position).execute();
                    }
                });

                //On pressing cancel button
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                //Showing Alert Message
                alertDialog.create().show();
            }
        });

        // getProfileImage() must be non-null; an empty string means the member has no picture.
        String url = businessMembersArrayList.get(position).getProfileImage().toString();
        if (!url.equals("")) {

            // The default picture is set first, so the row shows it until Glide finishes loading.
            holder.profile_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_profile));
            // For example, a file name "a.jpg" gives Common.ProfileImage followed by
            // "Profile_Images/a.jpg".
            String ImageUrl = Common.ProfileImage + "Profile_Images/" + url;
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(ImageUrl)
                    .into(holder.profile_image);
        } else {
            holder.profile_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_profile));
        }

        // Tapping delete opens a Yes/No dialog; only Yes starts DeleteAdmin, passing the member,
        // business and profile ids plus the row position.
        holder.ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                //Setting Dialog Title
                alertDialog.setTitle("DeleteAdmin");

                //Setting Dialog Message
                alertDialog.setMessage("Are You Sure To Remove This Admin?");

                //On pressing Yes button
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new DeleteAdmin(businessMembersArrayList.get(position).getBusinessMemberId(), businessMembersArrayList.get(position).getBusinessId(), businessMembersArrayList.get(position).getProfileId(), position).execute();
                    }
                });

                //On pressing cancel button
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                //Showing Alert Message
                alertDialog.create().show();
            }
        });

        return rowView;
    }

    /**
     * Groups the row's views for a single getView call; it is not stored as the row's tag.
     */
    class Holder {
        ImageView ivdelete;
        CircularImageView profile_image;
        TextView txtView_membername, txtView_ContactNumber, txtView_OwnerAdmin, txtView_transferownership;
    }

    /**
     * Sends the ownership transfer request. No progress dialog is shown for it.
     */
    public class TransferOwenership extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        /**
         * Stays null when the request throws, returns a code other than 200, or lacks a "status"
         * field; onPostExecute then shows nothing.
         */
        String getStatus;
        String Businessid = "";
        String Profileid = "";
        int position = 0;

        public TransferOwenership(String Businessid, String Profileid, int position) {
            this.Businessid = Businessid;
            this.Profileid = Profileid;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Form body such as
            // Action=transferbusinessownership&WSParam=...&DeviceId=...&BusinessId=<id>&ProfileId=<id>,
            // written as raw bytes.
            String urlParameters = "Action=transferbusinessownership" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + Businessid + "&ProfileId=" + Profileid;
            System.out.println("Get Search URL-->" + urlParameters);

            HttpURLConnection con = null;
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                // getResponseCode sends the request written above and waits for the reply.
                int responseCode = con.getResponseCode();
                // For any other code the body is not read and getStatus stays null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which still leaves valid JSON for
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    String Response = sb.toString();
                    System.out.println("Get city autocomplete==>" + Response);

                    jsonObject = new JSONObject(Response);
                    // getString throws JSONException if "status" is missing; that is caught below
                    // and leaves getStatus null.
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the connection is always released.
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. Only the exact lowercase "true" counts as success, unlike the
         * case-insensitive role checks in getView.
         */
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    Toast.makeText(context, "Ownership Transferred Successfully", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, ActivityNavigation.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack so ActivityNavigation
                    // becomes the root. The cast below requires the adapter's context to be an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                    ((Activity)context).finish();


                } else {
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();

                }

            }


            selectedmeberid = "";

        }
    }

    /**
     * Deletes one member on the server and, on success, drops that row locally.
     */
    public class DeleteAdmin extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        /**
         * Starts as "" rather than null, so the equals call in onPostExecute works after a failed
         * request and falls through to the error toast.
         */
        String getStatus = "";
        int position = 0;
        String BusinessId = "", BusinessMemberId = "", ProfileId = "";

        public DeleteAdmin(String BusinessMemberId, String BusinessId, String ProfileId, int position) {
            this.position = position;
            this.BusinessMemberId = BusinessMemberId;
            this.BusinessId = BusinessId;
            this.ProfileId = ProfileId;
        }

        @Override
        protected void onPreExecute() {
            // The guard avoids showing the shared dialog again when a second delete starts while
            // it is still visible.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Same request shape as the transfer, with Action=deletemember and the three ids.
            String urlParameters =
                    "Action=deletemember" +
                            "&WSParam=" + Common.WsParam +
                            "&DeviceId=" + Common.device_id +
                            "&BusinessMemberId=" + BusinessMemberId +
                            "&BusinessId=" + BusinessId +
                            "&ProfileId=" + ProfileId;

            System.out.println("urlParameters==   " + urlParameters);
            HttpURLConnection con = null;
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                int responseCode = con.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    String Response = sb.toString();
                    System.out.println("Response addupdatetracker==" + Response);
                    jsonObject = new JSONObject(Response);
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            try {

                // The dialog is closed before the result is checked, so it disappears on every
                // path.
                progressDialog.cancel();

                if (getStatus.equals("true")) {
                    // Removes by the position captured when the row was drawn, then
                    // notifyDataSetChanged redraws from the shortened list.
                    businessMembersArrayList.remove(position);
                    notifyDataSetChanged();
                } else {
                    progressDialog.cancel();
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // Any exception here, for example remove getting a position no longer in range, is
                // printed and the dialog is still closed.
                e.printStackTrace();
                progressDialog.cancel();
            }
        }
    }

}
