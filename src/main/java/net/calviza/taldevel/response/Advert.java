package net.calviza.taldevel.response;

/**
 * An advert sent with a page of the go-bar home (ResPartner.advert), read by field name and handed
 * on as JSON to AdView: id, name, picture, place on the page (section, sePosition, page), size,
 * type, display type, target url and description. Unset fields stay null and are left out of
 * the JSON, so AdView's defaults apply.
 */
public class Advert {
    private Long id;
    private String name;
    private String pic;
    private Integer section;
    private Integer sePosition;
    private Integer page;
    private Integer width;
    private Integer height;
    private Integer type;
    private Integer displayType;
    private String goUrl;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        this.section = section;
    }

    public Integer getSePosition() {
        return sePosition;
    }

    public void setSePosition(Integer sePosition) {
        this.sePosition = sePosition;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDisplayType() {
        return displayType;
    }

    public void setDisplayType(Integer displayType) {
        this.displayType = displayType;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
