/*
 * ActionListener whose three callbacks do nothing, for callers that do not need the outcome of a
 * request.
 */
package com.brarovan.httpsdk.http.callback;

/**
 * ActionListenerStub
 */
public class ActionListenerStub implements ActionListener {


    public ActionListenerStub() {

    }

    @Override
    public void OK(Object content) {

    }

    @Override
    public void ERROR(int errorcode, String msg) {

    }
    @Override
    public void HTTPERROR(int errorcode) {
    }

}
