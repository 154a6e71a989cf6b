/*
 * Keeps an RpcClient and a PublishProcessor, each assigned once in the constructor and not read
 * anywhere in this class.
 */
package com.solrador.android.patient.appointments.api;

import com.solrador.android.patient.api.RpcClient;

import io.reactivex.processors.PublishProcessor;

public class PublishHolder {
  private RpcClient api;
  private final PublishProcessor processor;

  public PublishHolder(RpcClient api) {
    this.api = api;
    this.processor = PublishProcessor.create();
  }
}
