/*
 * Result object returned by login: a success flag, an error message and an optional string map
 * filled through chainable addExternalData calls; Lombok's @Data supplies the accessors.
 */
package com.ixvelix.dandelion.service.response;

import java.util.HashMap;

import lombok.Data;

@Data
public class Response {

    private boolean success;
    private String errormsg;
    private HashMap<String,String> externalData;

    public Response(boolean success,String errormsg){
        this.success=success;
        this.errormsg=errormsg;
    }

    public Response addExternalData(String key, String value){
        // The map is created lazily, so it stays null on a Response that never had data added.
        if(externalData==null) externalData=new HashMap<>();
        externalData.put(key,value);
        return this;
    }

    public Response addExternalData(String key, long value){
        if(externalData==null) externalData=new HashMap<>();
        externalData.put(key,value+"");
        return this;
    }

    public static Response success(){
        return new Response(true,"");
    }

    public static Response fail(String msg){
        return new Response(false,msg);
    }

}
