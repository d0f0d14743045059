/*
 * SourceListener whose every callback ignores its arguments and does nothing. The full-details
 * screen can therefore hold a listener that does not react to network, position, photo or name
 * source, refresh, show, hide or progress events. It keeps its screen reference but never reads
 * it.
 */
package com.lanleto.widgetframework;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final class NoOpFullDetailsListener extends SourceListener
{
  final FullDetailsScreen2 screen;
  
  NoOpFullDetailsListener(FullDetailsScreen2 screen)
  {
    this.screen = screen;
  }



  @Override
  public final void onNetworkIndex(SocialNetworkEnum network, int index)
  {
    // do nothing
  }

  @Override
  public final void onPosition(int position)
  {
    // do nothing
  }

  @Override
  public final void onPhotoSource(PhotoSourceEnum source)
  {
    // do nothing
  }

  @Override
  public final void onNameSource(NameSourceEnum source)
  {
    // do nothing
  }

  @Override
  public final void onNetwork(SocialNetworkEnum network)
  {
    // do nothing
  }

  @Override
  public final void onRefresh()
  {
    // do nothing
  }

  @Override
  public final void onShow()
  {
    // do nothing
  }

  @Override
  public final void onHide()
  {
    // do nothing
  }

  @Override
  public final void onProgress(int progress)
  {
    // do nothing
  }
}
