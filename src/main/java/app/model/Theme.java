/*
 * Holds one TEMAS row as read by RadioDao.getTheme; SplashActivity applies secondaryColor as its
 * background resource.
 */
package app.model;

public class Theme{

        public int id;
        public String name;
        public int color;
        public int secondaryColor;

        public Theme(int id, String name, int color, int secondaryColor){
            this.id = id;
            this.name = name;
            this.color = color;
            this.secondaryColor = secondaryColor;
        }
    }
