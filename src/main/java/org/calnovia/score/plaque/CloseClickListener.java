/*
 * Closes the shared interstitial dialog when the close button is tapped.
 */
package org.calnovia.score.plaque;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        PlaqueManager.dialog.dismiss();
    }

}
