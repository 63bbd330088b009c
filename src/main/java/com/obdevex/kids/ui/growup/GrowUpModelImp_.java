/*
 * Ties a GrowUpModelImp to a Context; each getInstance_ call builds a new instance, and rebind
 * only swaps the stored Context, as init_ sets nothing.
 */
package com.obdevex.kids.ui.growup;

import android.content.Context;

public final class GrowUpModelImp_ extends GrowUpModelImp {
  private Context context_;

  private GrowUpModelImp_(Context context) {
    context_ = context;
    init_();
  }

  public static GrowUpModelImp_ getInstance_(Context context) {
    return new GrowUpModelImp_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }
}
