/*
 * Result of a command: its type, a success or failure status, and an optional payload.
 */
package com.renvaria.sdk.ble.events;

public class ResponseEvent {

    private ResponseType type;

    private ResponseStatus status;

    private Object data;

    /**
     * Response without data, carrying only a status
     */
    public ResponseEvent (ResponseType type, ResponseStatus status)
    {
        this.type=type;
        this.status=status;
        this.data =null;
    }

    /**
     * This will be used when the status is success
     */
    public ResponseEvent(ResponseType type, Object object)
    {
        this.type=type;
        data=object;
        status=ResponseStatus.RESPONSE_STATUS_SUCCESS;
    }

    public ResponseEvent(ResponseType type, Object data, ResponseStatus status){
        this.type=type;
        this.data=data;
        this.status = status;
    }

    public ResponseType getType() {
        return type;
    }

    public ResponseStatus getStatus()
    {
        return status;
    }

    public Object getData()
    {
        return data;
    }

}
