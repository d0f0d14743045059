/*
 * Gives a JavaScriptGenericWidgetController a SourceListener that ignores every broadcast it
 * overrides. Each overridden callback has an empty body, so network, name, photo, position,
 * refresh, show, hide and progress events have no effect. onPhotoBitmap is not overridden, so it
 * keeps whatever SourceListener defines.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final class NoOpEventListener extends SourceListener {

  final JavaScriptGenericWidgetController controller;

  NoOpEventListener(JavaScriptGenericWidgetController jsWidgetListener) {
    controller = jsWidgetListener;
  }

  @Override
  public final void onNetworkIndex(SocialNetworkEnum source, int index) {
  }

  @Override
  public final void onNetwork(SocialNetworkEnum source) {
  }

  @Override
  public final void onNameSource(NameSourceEnum source) {
  }

  @Override
  public final void onPhotoSource(PhotoSourceEnum source) {
  }

  @Override
  public final void onPosition(int position) {
  }

  @Override
  public final void onRefresh() {
  }

  @Override
  public final void onShow() {
  }

  @Override
  public final void onHide() {
  }

  @Override
  public final void onProgress(int i) {
  }
}
