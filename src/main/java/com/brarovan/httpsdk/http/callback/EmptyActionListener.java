/*
 * No-op ActionListener; success, server error and HTTP error callbacks are all ignored.
 */
package com.brarovan.httpsdk.http.callback;

/**
 * ActionListener 空实现
 */
public class EmptyActionListener implements ActionListener {

    @Override
    public void OK(Object obj) {

    }

    @Override
    public void ERROR(int possible_error_code, String msg) {

    }

    @Override
    public void HTTPERROR(int httpcode) {

    }
}
