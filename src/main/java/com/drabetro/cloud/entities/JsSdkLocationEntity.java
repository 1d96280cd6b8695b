/*
 * Namespace class with no members of its own; it only nests JSLocation, a mutable record of
 * coordinates plus country, area, city and address text, which JsSdkPictureEntity.Imgs reuses for
 * a picture's location.
 */
package com.drabetro.cloud.entities;

public class JsSdkLocationEntity {

    /**
     * 位置
     */
    public static class JSLocation {
        /**
         * Coordinates are primitive doubles, so a location never given them reads 0.0 and 0.0
         * rather than null.
         */
        private double latitude;
        private double longitude;
        private String country;
        private String area;
        private String city;
        private String address;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
