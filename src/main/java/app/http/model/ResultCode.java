/*
 * Mutable holder for one integer result code, set by its constructor.
 */
package app.http.model;

public class ResultCode {

  public int code=0;

  public ResultCode(int code) {
    this.code = code;
  }
}
