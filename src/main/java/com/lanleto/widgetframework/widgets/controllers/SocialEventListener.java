/*
 * Relays contact broadcasts into a SocialWidgetController, reading and writing its package-private
 * state directly. Every network event caches the latest details in lastDetails, which
 * onDetailsChanged later compares against. Only events for the controller's own network trigger
 * onIdentityLoaded. State events for that network update networkState, rebuild the provider after
 * a selection, and refresh content on index 16. Position events forward a non-empty phone number
 * to onTextReceived.
 */
package com.lanleto.widgetframework.widgets.controllers;

import android.text.TextUtils;
import android.util.Log;

import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final public class SocialEventListener extends SourceListener {

  final SocialWidgetController controller;

  protected SocialEventListener(SocialWidgetController controller) {
    this.controller = controller;
  }

  @Override
  final public void onNetwork(SocialNetworkEnum source) {
    // Cached for any source, not only the controller's network, so lastDetails reflects whichever
    // network fired last.
    controller.lastDetails = controller.dataSource.getIdentityDetails(source);

    if (source == controller.network) {
      controller.onIdentityLoaded();

      Log.d(getClass().getName(), controller.network.toString() + " got onIdentityAndFeeds");
    }
  }

  @Override
  final public void onNetworkIndex(SocialNetworkEnum source, int index) {

    // A repeated index is accepted only while networkSelected is set, and nothing runs while
    // visible is true. For example, 16 arriving again right after onNetwork(network) passes, while
    // a second 16 with no selection is ignored.
    if (source == controller.network
      && (controller.networkState != index || (controller.networkState == index && controller.networkSelected))
        && !controller.visible) {

      if (controller.networkSelected) {
        // Clearing the flag first means the forced pass happens once, and the provider is rebuilt
        // for the new state.
        controller.networkSelected = false;
        controller.networkProvider = SocialNetworkManager.getInstance().createNetworkHandler(controller.network);
      }

      controller.networkState = index;

      Log.d(getClass().getName(), controller.network.toString() + " got new social state - " + index);

      if (index == 4096) {

      } else if (index == 16) {
        controller.refreshContent();
      }
    }
  }

  @Override
  final public void onShow() {
  }

  @Override
  final public void onHide() {
  }

  @Override
  final public void onPosition(int position) {
    // The position picks one of the contact's phone numbers; null or empty results are dropped.
    String cloudId = controller.dataSource.getPhoneNumber(position);
    if (!TextUtils.isEmpty(cloudId)) {
      controller.onTextReceived(cloudId);
    }
  }

  @Override
  final public void onProgress(int progress) {

  }

  @Override
  final public void onNameSource(NameSourceEnum source) {

  }

  @Override
  final public void onRefresh() {

  }

  @Override
  final public void onPhotoSource(PhotoSourceEnum source) {

  }
}
