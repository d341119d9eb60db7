/*
 * Callback base for a protocol request: parseContent converts the raw body text to the type given
 * at construction and passes it to success, or calls fail with errno 0 when JSON parsing yields
 * null. The no-argument constructor picks String, so the text passes through unchanged, and for
 * Boolean the text is ignored and TRUE is reported.
 */
package com.bin.common.okhttp;

import com.bin.common.utils.JsonUtils;

public abstract class ProtocolResponse<T> {

    protected Class<T> tCls;

    public ProtocolResponse(Class<T> tcls) {
        tCls = tcls;
    }

    public ProtocolResponse() {
        tCls = (Class<T>) String.class;
    }

    public abstract void success(T data, long time);

    public abstract void fail(int errno, String msg);

    public void parseContent(String smsg, long time) {
        if (tCls == Boolean.class) {
            success((T) Boolean.TRUE, time);
        } else if (tCls == String.class) {
            success((T) smsg, time);
        } else {
            T vo = JsonUtils.parse(smsg, tCls);
            if (vo != null) {
                success(vo, time);
            } else {
                String failMsg = "解析出错 ";
                fail(0, failMsg);
            }
        }
    }
}
