/*
 * Wraps the publish model with a context: getInstance_ builds a new object on every call, and
 * rebind swaps the context and reruns init_.
 */
package com.obdevex.kids.ui.publish;

import android.content.Context;

public final class GrowUpPublishModelImp_ extends GrowUpPublishModelImp {
  private Context context_;

  private GrowUpPublishModelImp_(Context context) {
    context_ = context;
    init_();
  }

  public static GrowUpPublishModelImp_ getInstance_(Context context) {
    return new GrowUpPublishModelImp_(context);
  }

  /**
   * Replaces the stored context rather than keeping the old one.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }
}
