/*
 * Item for a template picture list: an image given either by an integer resource id or by a URL
 * string, plus a selection flag. The flag starts false, and each constructor fills only one of the
 * two image fields, leaving the other null.
 */
package com.kc.camera.sweetheart.model;

public class TXTemplatePic {
    public Integer resourceUrl;

    public Boolean isSelect = false;

    public String url;


    public TXTemplatePic(String url) {
        this.url = url;
    }


    public TXTemplatePic(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public Integer getResourceUrl() {
        return resourceUrl;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public String getUrl() {
        return url;
    }

    public void setResourceUrl(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
