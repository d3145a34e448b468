/*
 * Plain data holder for one listed app: name, store link, account link, icon and category, each a
 * String read and written through its getter and setter. Gson fills and serializes it by field
 * name, so renaming a field changes the keys in the cached JSON.
 */
package destiny.photomixer.splash;

public class AppInfo {

    String name, appLink, category, icon, accountLink;

    public String getAccountLink() {
        return accountLink;
    }

    public String getCategory() {
        return category;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }


    public void setAccountLink(String accountLink) {
        this.accountLink = accountLink;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
