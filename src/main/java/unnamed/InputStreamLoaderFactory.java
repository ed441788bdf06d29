/*
 * Loader factory for InputStream data: each newDataFetcher call wraps the given stream in a new
 * WrappedResult sharing this factory's ByteArrayPool, and getDataClass reports InputStream.
 */
package unnamed;

import java.io.InputStream;

public final class InputStreamLoaderFactory implements LoaderFactory{
   public final ByteArrayPool transformer;

   public InputStreamLoaderFactory(ByteArrayPool pool){
      super();
      this.transformer = pool;
   }

   @Override
   public final ResourceFetcher newDataFetcher(Object obj){
      InputStream inputStream = (InputStream)obj;
      return new WrappedResult(inputStream, this.transformer);
   }

   @Override
   public final Class getDataClass(){
      return InputStream.class;
   }
}
