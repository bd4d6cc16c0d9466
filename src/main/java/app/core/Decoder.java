package app.core;

/**
 * Failures surface as E from the buffer methods; getName, flush and release throw none.
 */
public interface Decoder<I, O, E extends Exception> {
  I dequeueInputBuffer() throws E;
  
  O dequeueOutputBuffer() throws E;
  
  String getName();
  
  void flush();
  
  void queueInputBuffer(I paramI) throws E;
  
  void release();
}
