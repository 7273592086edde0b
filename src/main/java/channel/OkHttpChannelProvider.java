/*
 * Offers OkHttp as a gRPC ManagedChannelProvider that always reports itself available and builds
 * channels with OkHttpChannelBuilder.forTarget.
 */
package channel;

import io.grpc.ManagedChannelProvider;
import io.grpc.i0_2;
import io.grpc.okhttp.OkHttpChannelBuilder;

public final class OkHttpChannelProvider extends ManagedChannelProvider {

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public int priority() {
    // gRPC prefers the higher priority, so i0_2.a's result decides between 8 and 3.
    return i0_2.a(OkHttpChannelProvider.class.getClassLoader()) ? 8 : 3;
  }

  @Override
  public OkHttpChannelBuilder builderForTarget(String target) {
    return OkHttpChannelBuilder.forTarget(target);
  }
}
