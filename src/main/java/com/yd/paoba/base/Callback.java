/*
 * Contract for reporting an operation's outcome: success with a string code, an error, or a wait
 * state.
 */
package com.yd.paoba.base;

public interface Callback {
  void sucess(String code);
  void Error();
  void Wait();
}
