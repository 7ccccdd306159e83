/*
 * Holds three public values, a user id, createAt and size, all set by its only constructor.
 */
package net.calviza.core.retrofit.requestbean;

public class User {
    public long userId;
    public int createAt;
    public int size;
    public User(long userId,int createAt,int size){
        this.userId=userId;
        this.createAt=createAt;
        this.size=size;
    }
}
