/*
 * Static helpers that load AdMob banner and native ads, open links, show a promotional dialog fed
 * from a Firebase node, run a rate-or-feedback prompt and share the app. Nothing is kept between
 * calls; each method takes the Context or Activity it works on. The promo flow fetches the node
 * once, then prefers a custom image dialog and falls back to a plain alert. The rating flow reads
 * the launch count from Prefs and chains up to three dialogs, ending in the store page or an email
 * chooser.
 */
package com.renlavel.fmd.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.renlavel.fmd.Consts;
import com.renlavel.fmd.R;
import com.renlavel.fmd.model.Userad;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AdsHelper {
    public final static String TAG = "AdsHelper";
    private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";


    /**
     * Bind the link and text to button and open it in a browser
     */
    public static void bindToneshubButton(final Activity activity, final Button button, final int linkId, int textId) {
        // The label is resolved once at bind time, while the link resource is resolved again on
        // every click through openLink(Context, int).
        button.setText(activity.getString(textId));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(activity, linkId);
            }
        });
    }


    public static void openLink(Context context, int linkId) {
        openLink(context, context.getString(linkId));
    }

    public static void openLink(Context context, String toIntent) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(toIntent));
        context.startActivity(browserIntent);
    }

    public static void loadBannerAd(Context context, AdView mAdView) {
        MobileAds.initialize(context, mAdView.getAdUnitId());

        AdRequest.Builder builder = new AdRequest.Builder();

        // For test devices
        String deviceId = TEST_DEVICE_ID;
        // The test device is added to the request only when the constant is non-null and
        // non-empty; otherwise the request goes out unchanged.
        if (deviceId != null && !deviceId.equals(""))
            builder.addTestDevice(deviceId);

        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);

    }

    /**
     * The layout given as native_ad_item must have a NativeExpressAdView as its root, or the cast
     * below throws ClassCastException.
     */
    @NonNull
    public static View loadNativeAd(Context context, int native_ad_item) {
        LayoutInflater adInflater = LayoutInflater.from(context);
        // It is inflated with no parent, so the root's layout params are not applied until the
        // caller adds the returned view to a container.
        View adView = adInflater.inflate(native_ad_item, null);
        NativeExpressAdView adForBottomOfScreen = (NativeExpressAdView) adView;

        MobileAds.initialize(context, adForBottomOfScreen.getAdUnitId());

        AdRequest.Builder builder = new AdRequest.Builder();

        // For test devices
        String deviceId = TEST_DEVICE_ID;
        if (deviceId != null && !deviceId.equals(""))
            builder.addTestDevice(deviceId);

        AdRequest adRequest = builder.build();
        adForBottomOfScreen.loadAd(adRequest);

        return adView;
    }

    public static void showUseradDialog(final Activity context) {
        final DatabaseReference useradRef = FirebaseDatabase.getInstance().getReference("userad");
        // A single-value listener reads the node once and then detaches, so later changes to the
        // node do not show the dialog again.
        useradRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node gives a null Userad, which the overload below treats as "show
                // nothing".
                Userad userad = dataSnapshot.getValue(Userad.class);
                showUseradDialog(context, userad);

            }

            // If the read is cancelled, no dialog is shown and nothing is reported.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Nothing is shown when the node is missing (null) or enable is false. The image dialog is
     * preferred; the plain alert appears only when the image is disabled or building the image
     * dialog threw.
     */
    public static void showUseradDialog(final Activity context, final Userad userad) {
        // The if has no braces: the nested if is its whole body, so both the image dialog and the
        // alert are skipped together when the check fails.
        if (userad != null && userad.enable)
            if (!showUseradImageDialog(context, userad)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                        .setTitle(userad.title)
                        .setMessage(userad.message)
                        .setNegativeButton(userad.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(userad.yes, new DialogInterface.OnClickListener() {
                            // The alert closes on either button; the positive one also opens
                            // userad.url in a browser.
                            public void onClick(DialogInterface dialog, int id) {
                                openLink(context, userad.url);
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
    }

    /**
     * Shows the Ad with image
     *
     * @return return true if showed.
     */
    private static boolean showUseradImageDialog(final Activity context, final Userad userad) {
        // Returning false here makes the caller show the plain alert instead.
        if (!userad.imageEnabled)
            return false;
        try {
            final Dialog adDialog = new Dialog(context);
            // requestFeature must run before setContentView; if it throws, the catch below returns
            // false and the alert is used instead.
            adDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            adDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The transparent window background leaves only the popup layout's own drawing visible
            // around the buttons.
            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = context.getLayoutInflater();
            View adPopup = inflater.inflate(R.layout.popup_ad_layout, null);

            ImageButton positive = (ImageButton) adPopup.findViewById(R.id.positive);
            ImageButton negative = (ImageButton) adPopup.findViewById(R.id.negative);

            // Tapping the positive image opens the link but does not dismiss the dialog, which
            // stays open behind the browser.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(context, userad.url);
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });

            adDialog.setContentView(adPopup);
            adDialog.show();
            return true; // showed
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The prompt appears only on launches whose count equals an entry of
     * Consts.LAUNCH_NUM_FOR_RATING; for example, if 5 is listed, it opens on the fifth counted
     * launch and not on the fourth or sixth.
     */
    public static void showRating(Context context) {
        int launchTimes = Prefs.with(context).getLaunchTimes();
        for (int i : Consts.LAUNCH_NUM_FOR_RATING) {
            if (i == launchTimes)
                openEnjoyingDialog(context);
        }
    }

    /**
     * "Yes" leads to the rating dialog and "No" leads to the feedback dialog, so the user sees at
     * most three dialogs in a row.
     */
    private static void openEnjoyingDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.apprate_enjoy_title)
                .setNegativeButton(R.string.apprate_enjoy_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openFeedbackDialog(context);
                    }
                })
                .setPositiveButton(R.string.apprate_enjoy_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openRatingDialog(context);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private static void openFeedbackDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.apprate_feedback_title)
                .setNegativeButton(R.string.apprate_feedback_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.apprate_feedback_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        goToFeedbackPage(context);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private static void openRatingDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.apprate_rate_title)
                .setNegativeButton(R.string.apprate_rate_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.apprate_rate_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goToRatePage(context);
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }


    private static void goToFeedbackPage(Context context) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        // EXTRA_EMAIL takes an array of addresses, so the single feedback address is wrapped in a
        // String[].
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_mail)});
        // The subject is feedback_title followed directly by app_name with no separator added, so
        // any spacing must come from the resources.
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title)
                + context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(email, context.getString(R.string.feedback_chooser_title)));

    }

    private static void goToRatePage(Context context) {

        // The market: scheme is handled only by a store app; with none installed, startActivity
        // throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback opens the same app's web store link from getShareLink in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(context))));
        }
    }

    @NonNull
    public static String getShareLink(Context context) {
        // The link is the play_store_base_link resource with the package name appended directly,
        // so the base must already end where the id begins.
        return context.getString(R.string.play_store_base_link) + context.getPackageName();
    }

    /**
     * @param msg     is the intro msg
     */
    public static void shareApp(Context context, String msg) {
        try {
            // msg is placed right before the link with nothing in between; for example, "Try this:
            // " yields "Try this: " followed by the store link.
            String message = msg + AdsHelper.getShareLink(context);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, message);
            // Any exception while building or starting the share intent is caught and ignored, so
            // the caller gets no error back.
            context.startActivity(Intent.createChooser(i, context.getString(R.string.share_app_chooser)));
        } catch (Exception e) {
        }
    }
}
