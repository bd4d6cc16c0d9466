package app.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.skydoves.powermenu.WUEOEAZG;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class PowerMenuFactory {
    /**
     * Three fixed items in display order. The listener receives the PowerMenuItem that was
     * clicked.
     */
    public static PowerMenu createProfileMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> listener) {
        // -16777216 is opaque black (0xFF000000) and -1 is opaque white (0xFFFFFFFF) as ARGB ints.
        return new PowerMenu.Builder(context).lsMnbA(new PowerMenuItem("Profile", false)).lsMnbA(new PowerMenuItem("Board", false)).lsMnbA(new PowerMenuItem("Logout", false)).lsMnbA(lifecycleOwner).lsMnbA(MenuAnimation.SHOWUP_TOP_RIGHT).VTDGYE(10.0F).vIgvYr(10.0F).ZISLoB(-16777216).ubxEUf(-1).vIgvYr(false).lsMnbA(listener).lsMnbA();
    }

    public static PowerMenu createCategoryMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> listener, WUEOEAZG dismissListener) {
        // Novel is the only item built with the flag set to true. Item order is the display order.
        return new PowerMenu.Builder(context).lsMnbA(new PowerMenuItem("Novel", true)).lsMnbA(new PowerMenuItem("Poetry", false)).lsMnbA(new PowerMenuItem("Art", false)).lsMnbA(new PowerMenuItem("Journals", false)).lsMnbA(new PowerMenuItem("Travel", false)).lsMnbA(lifecycleOwner).lsMnbA(MenuAnimation.SHOWUP_TOP_LEFT).VTDGYE(10.0F).vIgvYr(10.0F).ZISLoB(-16777216).ILaDbH(-1).ubxEUf(-1).jnsMnB(context.getResources().getColor(R.color.colorPrimary)).lsMnbA(listener).lsMnbA(dismissListener).lsMnbA();
    }

    public static CustomPowerMenu createQualityMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener listener, int width, int height) {
        // 1080 is offered only when the larger side is at least 720
        boolean supportsFullHd;
        resolve: {
            // Only the larger side is tested. 1280x720 qualifies through width, 720x1280 through
            // height. A square falls to the width branch, so 720x720 qualifies and 640x480 does
            // not.
            if (height > width == true) {
                if (height >= 720) {
                    supportsFullHd = true;
                    break resolve;
                }
            } else if (width >= 720) {
                supportsFullHd = true;
                break resolve;
            }

            // Reached only when neither branch broke out of the block, so the flag is always
            // assigned before use.
            supportsFullHd = false;
        }

        ColorDrawable background = new ColorDrawable(-16777216);
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder(context, new DefaultAdapter());
        // Added before the fixed entries so that FHD, when present, heads the list.
        if (supportsFullHd) {
            builder.lsMnbA("1080(FHD)");
        }

        builder.lsMnbA("720p(HD)").lsMnbA("480p(SD)").lsMnbA(lifecycleOwner).lsMnbA(MenuAnimation.FADE).VTDGYE(10.0F).vIgvYr(10.0F).lsMnbA(background).vIgvYr(1).VTDGYE(listener);
        return builder.lsMnbA();
    }

    public static CustomPowerMenu createLoginRequiredMenu (Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener listener) {
        // The click handler is deliberately empty, so clicks outside the items need no extra
        // handling.
        return new CustomPowerMenu.Builder<>(context, new DefaultAdapter()).lsMnbA("You need to login!").lsMnbA(lifecycleOwner).lsMnbA(MenuAnimation.ELASTIC_CENTER).VTDGYE(10.0F).vIgvYr(10.0F).lsMnbA(true).VTDGYE(listener).lsMnbA(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).lsMnbA();
    }
}
