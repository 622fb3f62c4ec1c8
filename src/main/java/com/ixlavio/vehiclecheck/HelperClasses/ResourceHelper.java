/*
 * Maps numeric subcategory codes to drawable and string resource ids, so a subcategory can be
 * shown with a matching icon and label. Both methods use the same code-to-name pairs and the same
 * interior fallback, and are reached through one shared instance.
 */
package com.ixlavio.vehiclecheck.HelperClasses;

import com.ixlavio.vehiclecheck.R;

public class ResourceHelper {

    private static final ResourceHelper helper = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return helper;
    }

    /**
     * Returns a drawable resource id. Codes 3 to 24 each have a case, and every other value,
     * including 0, negatives and anything above 24, falls to the default.
     */
    public int getImageForSubcategory(int subcat)
    {
        switch (subcat)
        {
            case 3:
                return R.drawable.brake;
            case 4:
                return R.drawable.horn;
            case 5:
                return R.drawable.light;
            case 6:
                return R.drawable.mirror;
            case 7:
                return R.drawable.seat;
            case 8:
                return R.drawable.wipers;
            case 9:
                return R.drawable.battery;
            case 10:
                return R.drawable.fluid;
            case 11:
                return R.drawable.door;
            case 12:
                return R.drawable.exhaust;
            case 13:
                return R.drawable.tire;
            case 14:
                return R.drawable.load;
            case 15:
                return R.drawable.towbar;
            case 16:
                // Code 16 and the default both give the interior image, so an unknown code looks
                // the same as a real interior subcategory.
                return R.drawable.interior;
            // Codes 17 and 18 share the access image.
            case 17:
                return R.drawable.access;
            case 18:
                return R.drawable.access;
            case 19:
                return R.drawable.steering;
            case 20:
                return R.drawable.windscreen;
            case 21:
                return R.drawable.washers;
            case 22:
                return R.drawable.fuel;
            case 23:
                return R.drawable.bodywork;
            case 24:
                return R.drawable.exterior;
            // For example, 2 or 25 both return the interior drawable.
            default:
                return R.drawable.interior;
        }
    }

    /**
     * Maps a subcategory number to its label, matching getImageForSubcategory. Any value outside
     * 3..24 returns the interior string.
     */
    public int getStringForSubcategory(int subcat)
    {
        // The cases mirror getImageForSubcategory one for one, so adding or changing a code needs
        // the same edit in both switches or the icon and label will disagree.
        switch (subcat)
        {
            case 3:
                return R.string.brake;
            case 4:
                return R.string.horn;
            case 5:
                return R.string.light;
            case 6:
                return R.string.mirror;
            case 7:
                return R.string.seat;
            case 8:
                return R.string.wipers;
            case 9:
                return R.string.battery;
            case 10:
                return R.string.fluid;
            case 11:
                return R.string.door;
            case 12:
                return R.string.exhaust;
            case 13:
                return R.string.tire;
            case 14:
                return R.string.load;
            case 15:
                return R.string.towbar;
            case 16:
                return R.string.interior;
            case 17:
                return R.string.access;
            // As in the image method, 18 reuses the access label given to 17.
            case 18:
                return R.string.access;
            case 19:
                return R.string.steering;
            case 20:
                return R.string.windscreen;
            case 21:
                return R.string.washers;
            case 22:
                return R.string.fuel;
            case 23:
                return R.string.bodywork;
            case 24:
                return R.string.exterior;
            default:
                return R.string.interior;
        }
    }
}
