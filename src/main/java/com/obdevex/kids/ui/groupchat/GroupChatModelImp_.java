/*
 * Subclass of GroupChatModelImp that holds a Context. Each getInstance_ call creates a new
 * instance, rebind replaces the stored context, and init_ performs no extra setup.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Context;

public final class GroupChatModelImp_ extends GroupChatModelImp {
  private Context context_;

  private GroupChatModelImp_(Context context) {
    context_ = context;
    init_();
  }

  public static GroupChatModelImp_ getInstance_(Context context) {
    return new GroupChatModelImp_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }
}
