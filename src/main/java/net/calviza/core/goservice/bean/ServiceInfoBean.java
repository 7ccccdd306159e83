/*
 * Plain holder with getters and setters. compareTo orders by creation time, newest first, so
 * Collections.sort on a list of these puts the latest service at the head.
 */
package net.calviza.core.goservice.bean;

/**
 * One service of a guide as listed by the service module: id, title, price, type, creation time,
 * images (comma separated paths) and review status. Lists sort newest first.
 */
public class ServiceInfoBean implements Comparable<ServiceInfoBean> {
    /**
     * The service's id, a long.
     */
    private long id;
    private String title;
    /**
     * Held as a float, so prices keep float precision, not exact decimals.
     */
    private float price;
    private int serviceType;
    /**
     * The creation time that compareTo orders by.
     */
    private long createAt;
    private String images;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int compareTo(ServiceInfoBean other) {
        // The operands are swapped to sort descending: this at 200 and other at 100 gives
        // Long.compare(100, 200) = -1, so this comes first; Long.compare also avoids the overflow
        // a subtraction could give.
        return Long.compare(other.createAt, createAt);
    }
}
