package net.calviza.taldevel.response;

/**
 * One entry of the tucao (feedback) list: generation B's net.calviza.chat.bean.ResTuCao (id, nick,
 * picture, phone, signature) plus the staff member's sex (1 male, 2 female).
 */
public class ResTuCao extends net.calviza.chat.bean.ResTuCao {
    private Integer sex;

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
