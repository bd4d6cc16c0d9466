/*
 * Builds the app's PowerMenu popups: a fixed profile menu, a category menu, a video quality menu
 * whose options depend on the frame size, and a login prompt. Each builder is tied to the given
 * LifecycleOwner, and each menu reports item clicks through the listener passed in.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.skydoves.powermenu.OnDismissedListener;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class PowerMenuFactory {
    public static PowerMenu createProfileMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> listener) {
        // No item is marked selected and the selection highlight is turned off, so this menu only
        // reports the click.
        return new PowerMenu.Builder(context).addItem(new PowerMenuItem("Profile", false)).addItem(new PowerMenuItem("Board", false)).addItem(new PowerMenuItem("Logout", false)).setLifecycleOwner(lifecycleOwner).setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT).setMenuRadius(10.0F).setMenuShadow(10.0F).setTextColor(Color.BLACK).setMenuColor(Color.WHITE).setSelectedEffect(false).setOnMenuItemClickListener(listener).build();
    }

    public static PowerMenu createCategoryMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> listener, OnDismissedListener dismissListener) {
        // "Novel" is created already selected, and the selected item shows white text on the
        // colorPrimary background.
        return new PowerMenu.Builder(context).addItem(new PowerMenuItem("Novel", true)).addItem(new PowerMenuItem("Poetry", false)).addItem(new PowerMenuItem("Art", false)).addItem(new PowerMenuItem("Journals", false)).addItem(new PowerMenuItem("Travel", false)).setLifecycleOwner(lifecycleOwner).setAnimation(MenuAnimation.SHOWUP_TOP_LEFT).setMenuRadius(10.0F).setMenuShadow(10.0F).setTextColor(Color.BLACK).setSelectedTextColor(Color.WHITE).setMenuColor(Color.WHITE).setSelectedMenuColor(context.getResources().getColor(R.color.colorPrimary)).setOnMenuItemClickListener(listener).setOnDismissListener(dismissListener).build();
    }

    public static CustomPowerMenu createQualityMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener listener, int width, int height) {
        // 1080 is offered only when the larger side is at least 720
        boolean supportsFullHd;
        resolve: {
            // The larger side decides: width 1280 by height 720 takes the width branch and allows
            // 1080, while width 480 by height 640 checks height, which is below 720. Equal sides
            // take the width branch.
            if (height > width == true) {
                if (height >= 720) {
                    supportsFullHd = true;
                    break resolve;
                }
            } else if (width >= 720) {
                supportsFullHd = true;
                break resolve;
            }

            // Reached only when neither branch above breaks out of the block.
            supportsFullHd = false;
        }

        ColorDrawable background = new ColorDrawable(Color.BLACK);
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder(context, new DefaultAdapter());
        if (supportsFullHd) {
            // Added before the fixed items, so the list always runs from highest to lowest
            // quality.
            builder.addItem("1080(FHD)");
        }

        // The divider is a 1-pixel black line between the items.
        builder.addItem("720p(HD)").addItem("480p(SD)").setLifecycleOwner(lifecycleOwner).setAnimation(MenuAnimation.FADE).setMenuRadius(10.0F).setMenuShadow(10.0F).setDivider(background).setDividerHeight(1).setOnMenuItemClickListener(listener);
        return builder.build();
    }

    public static CustomPowerMenu createLoginRequiredMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener listener) {
        // The background click listener is an empty handler, so a tap outside the menu runs no
        // code here.
        return new CustomPowerMenu.Builder<>(context, new DefaultAdapter()).addItem("You need to login!").setLifecycleOwner(lifecycleOwner).setAnimation(MenuAnimation.ELASTIC_CENTER).setMenuRadius(10.0F).setMenuShadow(10.0F).setFocusable(true).setOnMenuItemClickListener(listener).setOnBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).build();
    }
}
